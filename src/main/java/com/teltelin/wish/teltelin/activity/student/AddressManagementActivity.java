/*
 * Shows the signed-in student's saved addresses in a list and lets the user add, edit, delete or
 * choose the default one. Delete and default changes go to StudentRequestManager, and their
 * replies come back through onSuccess, told apart by request id. Each of those replies, and an OK
 * result from the add/edit screen, starts a new list fetch. Every list reply also copies the
 * default address's city id into the stored student info. mDatasBean must be loaded before any
 * request is sent, since every request sends its user id.
 */
package com.teltelin.wish.teltelin.activity.student;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.adapter.AddressListAdapter;
import com.teltelin.wish.teltelin.adapter.SpaceItemDecoration;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.bean.student.AddressListBean;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.http.StudentRequestManager;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.view.MainToolBar;

import java.util.List;

/**
 * 地址管理页
 */

public class AddressManagementActivity extends BaseActivity {

    private static final String TAG = AddressManagementActivity.class.getSimpleName();
    @BindView(R.id.main_tool_bar)
    MainToolBar mMainToolBar;
    @BindView(R.id.recycler_view_address_list)
    RecyclerView mRecyclerViewAddressList;
    /**
     * Request code for the add/edit screen, checked only in onActivityResult; the ids 2 to 4 below
     * are network request ids that onSuccess tells apart.
     */
    private static final int REQUEST_ID_CODE_ADD_ADDRESS = 1;
    private AddressListAdapter mAddressListAdapter;
    /**
     * Stored student info, read in initView. It supplies the user id for every request and is
     * written back when the default address's city changes.
     */
    private StudentBean.DatasBean mDatasBean;
    private static final int REQUEST_ID_GET_ADDRESS_LIST = 2;
    private static final int REQUEST_ID_DELETE_ADDRESS = 3;
    private static final int REQUEST_ID_CHANGE_DEFAULT_ADDRESS = 4;

    /**
     * Opens this screen with no extras, because the student is read from local storage and not
     * from the intent.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AddressManagementActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_address_management;
    }

    @Override
    protected void initTitleBar() {
        mMainToolBar.setMainTitle(getString(R.string.address_management));
        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initView() {
        mRecyclerViewAddressList.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewAddressList.addItemDecoration(new SpaceItemDecoration(10));
        mAddressListAdapter = new AddressListAdapter(this);
        mAddressListAdapter.setOnChangeListener(new AddressListAdapter.OnChangeListener() {
            @Override
            public void onDefaultAddressChange(AddressListBean.DatasBean.ListBean bean) {
                changeDefaultAddress(bean.getAddressId());
            }

            @Override
            public void onEditAddress(AddressListBean.DatasBean.ListBean bean) {
                editAddress(bean);
            }

            @Override
            public void onDeleteAddress(AddressListBean.DatasBean.ListBean bean) {
                deleteAddress(bean.getAddressId());
            }
        });
        mRecyclerViewAddressList.setAdapter(mAddressListAdapter);
        // Must run before getAddressList on the next line, which reads the user id from
        // mDatasBean.
        mDatasBean = ObjectUtil.getInstance().getStudentInfo(this);
        getAddressList();


    }

    @Override
    public void onSuccess(Object result, int requestId) {
        super.onSuccess(result, requestId);
        if (requestId == REQUEST_ID_GET_ADDRESS_LIST) {
            AddressListBean bean = (AddressListBean) result;
            // Any code other than 1 clears the adapter instead of showing the reply's data.
            if (bean.getCode() != 1) {
                mAddressListAdapter.setData(null);
            } else {
                mAddressListAdapter.setData(bean.getDatas());
            }
            // 改变默认地址的cityId
            List<AddressListBean.DatasBean.ListBean> datas = bean.getDatas().getList();
            // Stops at the first entry with setDefault == 1, so only one city id is written even
            // if several entries are flagged. With no default entry, nothing stored changes.
            if (datas != null) {
                for (int i = 0; i < datas.size(); i++) {
                    AddressListBean.DatasBean.ListBean listBean = datas.get(i);
                    if (listBean.getSetDefault() == 1) {
                        mDatasBean.getUser().setCityId(listBean.getCityId());
                        // Saves the updated student info so later reads see the new city id, and
                        // gives the same id to AccountUtils.
                        ObjectUtil.getInstance().setStudentInfo(mContext, mDatasBean);
                        AccountUtils.setCurrentDefaultCityId(listBean.getCityId());
                        break;
                    }
                }
            }

        } else if (requestId == REQUEST_ID_DELETE_ADDRESS) {
            // The server-side list has changed, so it is fetched again, and that reply syncs the
            // default city id again.
            getAddressList();
        } else if(requestId == REQUEST_ID_CHANGE_DEFAULT_ADDRESS){
            // The new fetch is what moves the stored city id to the newly chosen default address.
            getAddressList();
        }
    }

    @Override
    public void onFailure(Throwable e, int requestId) {
        super.onFailure(e, requestId);
    }

    /**
     * 获取地址列表
     */
    private void getAddressList() {
        StudentRequestManager.getInstance().getAddressList(TAG, REQUEST_ID_GET_ADDRESS_LIST, mDatasBean.getUser().getUserId(), this);
    }

    /**
     * 更改默认地址
     *
     * @param addressid 地址id
     */
    private void changeDefaultAddress(int addressid) {
        StudentRequestManager.getInstance().changeDefaultAddress(TAG, REQUEST_ID_CHANGE_DEFAULT_ADDRESS, mDatasBean.getUser().getUserId(), addressid, this);
    }

    /**
     * 删除地址
     * @param addressid 地址id
     */
    private void deleteAddress(int addressid){
        StudentRequestManager.getInstance().deleteAddress(TAG, REQUEST_ID_DELETE_ADDRESS, mDatasBean.getUser().getUserId(), addressid, this);
    }

    /**
     * 编辑地址
     *
     * @param bean bean
     */
    private void editAddress(AddressListBean.DatasBean.ListBean bean) {
        Intent intent = new Intent(this, AddOrEditAddressActivity.class);
        // A null bean means add mode. The address_info extra is left out, which is how the add
        // button in onViewClicked opens an empty form.
        if (bean != null) {
            intent.putExtra("address_info", bean);
        }
        startActivityForResult(intent, REQUEST_ID_CODE_ADD_ADDRESS);
    }

    @OnClick(R.id.btn_add_address)
    public void onViewClicked() {
        editAddress(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when the add/edit screen returned RESULT_OK. A cancelled edit leaves the
        // list as it was.
        if (requestCode == REQUEST_ID_CODE_ADD_ADDRESS && resultCode == RESULT_OK) {
            getAddressList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls dispose with this screen's TAG, which is the tag every request here was sent with.
        StudentRequestManager.getInstance().dispose(TAG);
    }
}
