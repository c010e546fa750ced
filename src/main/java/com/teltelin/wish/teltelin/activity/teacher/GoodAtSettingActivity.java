/*
 * Shows the logged-in teacher's list of good-at items, with add, edit and delete. Adding or
 * editing opens AddOrEditGoodAtActivity for a result, and an OK result reloads the list. Deleting
 * asks for confirmation, sends a delete request, and reloads the list once the delete succeeds.
 * Each list reply updates mCurGoodAtIsNone and the bottom button's label. The toolbar back, the
 * hardware back key and that button all leave through finishPage, which returns the flag to the
 * caller as "is_go_home".
 */
package com.teltelin.wish.teltelin.activity.teacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.adapter.GoodAtListAdapter;
import com.teltelin.wish.teltelin.adapter.SpaceItemDecoration;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherGoodAtListBean;
import com.teltelin.wish.teltelin.http.TeacherRequestManager;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.view.MainToolBar;

/**
 * 老师设置擅长项目和科目
 */

public class GoodAtSettingActivity extends BaseActivity {

    /**
     * The title set in initTitleBar can be replaced by the TYPE_TITLE_NAME extra in initBundle.
     */
    @BindView(R.id.main_tool_bar)
    MainToolBar mMainToolBar;

    @BindView(R.id.recycler_view_good_at_list)
    RecyclerView mRecyclerViewGoodAtList;

    //编辑擅长
    private final int REQUEST_CODE_GOOD_AT = 1;

    //标题
    public static final String TYPE_TITLE_NAME = "title_name";

    /**
     * Read in initView; each list and delete request takes the teacher id from its user.
     */
    private TeacherBean.DatasBean mDatasBean;

    private static final String TAG = GoodAtSettingActivity.class.getSimpleName();

    /**
     * Network request ids that onSuccess and onFailure use to tell the list load apart from a
     * delete.
     */
    private static final int REQUEST_ID_GET_GOOD_AT_LIST = 1;

    private static final int REQUEST_ID_DELETE_GOOD_AT = 2;

    /**
     * Receives the list data and reports edit taps and long presses back to editGoodAt and
     * deleteGoodAt.
     */
    private GoodAtListAdapter mGoodAtListAdapter;

    //设置接单时间
    @BindView(R.id.btn_set_reservation)
    Button mBtnSetReservation;

    //是否从预约页面跳转过来
    private boolean mIsFromReservation;

    public static final String TYPE_IS_FROM_RESERVATION = "is_from_reservation";

    //当前擅长科目是否为空
    private boolean mCurGoodAtIsNone = true;

    @Override
    protected void initTitleBar() {
        mMainToolBar.setMainTitle(getString(R.string.good_at_setting));
        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPage();
            }
        });
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        // With no extras, this returns true before super.initBundle is called, leaving the title
        // and the reservation flag at their defaults.
        if (bundle == null) {
            return true;
        }

        String name = bundle.getString(TYPE_TITLE_NAME);
        // initView reads this flag to show or hide the reservation button, so this step must run
        // before initView.
        mIsFromReservation = bundle.getBoolean(TYPE_IS_FROM_RESERVATION);

        // Calls the toolbar directly, so it relies on the toolbar already being bound at this
        // point.
        if (!TextUtils.isEmpty(name)) {
            mMainToolBar.setMainTitle(name);
        }
        return super.initBundle(bundle);
    }

    @Override
    protected void initView() {
        mDatasBean = ObjectUtil.getInstance().getTeacherInfo(this);

        mRecyclerViewGoodAtList.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewGoodAtList.addItemDecoration(new SpaceItemDecoration(10));
        mGoodAtListAdapter = new GoodAtListAdapter(this);
        // Edit taps pass the item, so editGoodAt opens the editor in edit mode rather than add
        // mode.
        mGoodAtListAdapter.setOnEditListener(new GoodAtListAdapter.OnEditListener() {
            @Override
            public void onEdit(TeacherGoodAtListBean.DatasBean.ListBean listBean) {
                editGoodAt(listBean);
            }
        });

        // A long press asks for confirmation before the item is deleted.
        mGoodAtListAdapter.setOnLongClickListener(new GoodAtListAdapter.OnLongClickListener() {
            @Override
            public void onLongClick(TeacherGoodAtListBean.DatasBean.ListBean listBean) {
                deleteGoodAt(listBean);
            }
        });
        mRecyclerViewGoodAtList.setAdapter(mGoodAtListAdapter);

        if (mIsFromReservation) {
            mBtnSetReservation.setVisibility(View.VISIBLE);
        } else {
            mBtnSetReservation.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The list is requested after super.initData, using the teacher info loaded in initView.
        getGoodAtList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through finishPage so that a result is always set; returning true stops
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess(Object response, int requestId) {
        super.onSuccess(response, requestId);

        if (REQUEST_ID_GET_GOOD_AT_LIST == requestId) {
            //获取擅长列表
            TeacherGoodAtListBean listBean = (TeacherGoodAtListBean) response;
            // A reply code other than 1 shows the server's message and empties the list.
            // mCurGoodAtIsNone keeps its previous value in this case.
            if (listBean.getCode() != 1) {
                //查询不到数据
               Toast.makeText(this, listBean.getMsg(), Toast.LENGTH_SHORT).show();
                mGoodAtListAdapter.setData(null);
            } else {
                mGoodAtListAdapter.setData(listBean.getDatas());

                // A null list and an empty list are handled the same way: the flag is set to true
                // and the button gets its go-home label. Any items set the flag to false and the
                // button gets its set-time label.
                if (listBean.getDatas().getList() == null || ((listBean.getDatas().getList() != null) && listBean.getDatas().getList().size() == 0)) {
                    mCurGoodAtIsNone = true;
                    mBtnSetReservation.setText("回到首页");
                } else {
                    mCurGoodAtIsNone = false;
                    mBtnSetReservation.setText("设置接单时间");
                }
            }
        } else if (REQUEST_ID_DELETE_GOOD_AT == requestId) {
            //删除擅长之后再查询
            getGoodAtList();
        }
    }

    @Override
    public void onFailure(Throwable e, int requestId) {
        super.onFailure(e, requestId);
        // Only a failed list load resets the page; a failed delete leaves the current list and
        // flag as they are.
        if (REQUEST_ID_GET_GOOD_AT_LIST == requestId) {
            mGoodAtListAdapter.setData(null);
            mCurGoodAtIsNone = true;
            mBtnSetReservation.setText("回到首页");
        }
    }

    private void getGoodAtList() {
        // Sends TAG and the list request id, so the reply reaches onSuccess or onFailure here.
        TeacherRequestManager.getInstance().getGoodAtList(TAG, REQUEST_ID_GET_GOOD_AT_LIST, mDatasBean.getUser().getTeacherId(), this);
    }

    //删除擅长
    private void deleteGoodAt(final TeacherGoodAtListBean.DatasBean.ListBean listBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.confirm_delete_message);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The setting id is turned into a string by concatenation. The dialog is dismissed
                // after the request has been sent.
                TeacherRequestManager.getInstance().deleteGoodAt(TAG, REQUEST_ID_DELETE_GOOD_AT, mDatasBean.getUser().getTeacherId(), listBean.getSettingId() + "", GoodAtSettingActivity.this);
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    //编辑擅长
    private void editGoodAt(TeacherGoodAtListBean.DatasBean.ListBean listBean) {
        Intent intent = new Intent(this, AddOrEditGoodAtActivity.class);
        // A null item means add, and the editor starts without the "good_at_info" extra.
        if (listBean != null) {
            //说明为编辑
            intent.putExtra("good_at_info", listBean);
        }

        // Started for a result so that onActivityResult can reload the list after a save.
        startActivityForResult(intent, REQUEST_CODE_GOOD_AT);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_good_at_setting;
    }

    @OnClick({R.id.btn_add_good_at, R.id.btn_set_reservation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add_good_at:
                //设置擅长科目
                editGoodAt(null);
                break;
            // Both branches close the page the same way; the difference between them travels in
            // the is_go_home result that finishPage sets.
            case R.id.btn_set_reservation:
                //设置接单时间
                if (mCurGoodAtIsNone) {
                    //回到首页
                    finishPage();
                } else {
                    finishPage();
                }


                break;
        }
    }

    /**
     * Sets RESULT_OK with is_go_home equal to mCurGoodAtIsNone. That flag starts as true, so
     * leaving before the list loads reports true.
     */
    private void finishPage() {
        Intent intent = new Intent();
        intent.putExtra("is_go_home", mCurGoodAtIsNone);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the add or edit page reloads the list; a cancelled editor leaves
        // it as it is.
        if (requestCode == REQUEST_CODE_GOOD_AT) {
            //重新获取擅长列表
            if (resultCode == RESULT_OK) {
                getGoodAtList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Every request from this page uses TAG, so disposing by TAG before super.onDestroy covers
        // all of them.
        TeacherRequestManager.getInstance().dispose(TAG);
        super.onDestroy();
    }
}
