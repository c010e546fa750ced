/*
 * Walks the user through a two-step choice. The first step lists the level-1 entries of the local
 * subject list as sections. The second lists the level-2 entries whose pid matches the chosen
 * section as grades. Each step shows at most three buttons. mode holds the current step and
 * mSubject holds its choices, so a button's position indexes into mSubject. A modify launch
 * returns its pick as an activity result, and a teacher launch returns the grade with a name
 * looked up in SubjectUtil. Otherwise the presenter saves the grade, and onSuccess stores it and
 * opens the student home screen.
 */
package com.teltelin.wish.teltelin.activity.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseMvpActivity;
import com.teltelin.wish.teltelin.bean.GradeBean;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.contract.SelectGradeContract;
import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.event.RegisterEvent;
import com.teltelin.wish.teltelin.presenter.SelectGradePresenter;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.SubjectUtil;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.view.MainToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学段 / 年级
 */
public class SelectGradeActivity extends BaseMvpActivity<SelectGradePresenter> implements SelectGradeContract.IView {
    /**
     * Bundle keys read in initBundle. Callers other than actionStart can use them to set the mode,
     * grade id and launch flags.
     */
    public static final String KEY_USER_INFO = "user_info";
    public static final String KEY_MODE = "mode";
    public static final String KEY_GRADEID = "gradeId";
    public static final String KEY_IS_MODIFY = "is_modify";
    public static final String KEY_IS_FROM_TEACHER = "is_from_teacher";
    /**
     * Values of mode. SELECT_SECTION lists level-1 entries, and SELECT_GRADE lists level-2 entries
     * under a section.
     */
    public static final int SELECT_SECTION = 1;
    public static final int SELECT_GRADE = 2;
    private static final String TAG = SelectGradeActivity.class.getSimpleName();
    @BindView(R.id.main_tool_bar)
    MainToolBar mMainToolBar;
    @BindView(R.id.tv_select_title)
    TextView mTvSelectTitle;
    @BindView(R.id.btn_select_level_1)
    Button mBtnSelectLevel1;
    @BindView(R.id.btn_select_level_2)
    Button mBtnSelectLevel2;
    @BindView(R.id.btn_select_level_3)
    Button mBtnSelectLevel3;
    private StudentBean.DatasBean mDatasBean;
    /**
     * Grade id sent to the presenter, kept so onSuccess can store it once the request succeeds.
     */
    private int finalCategoryId;
    private int count = 0;//button 有3个 list中的子集也有可能有3个
    private int mode = SELECT_SECTION;
    private int mGradeId;//上一个页面选择的段 完成 年级的选择
    private List<GradeBean.SubjectBean> mSubject = new ArrayList<>();
    /**
     * 所有学科
     */
    private List<GradeBean.SubjectBean> mAllSubject;
    /**
     * 是否是从 个人信息 页面跳转过来的 如果是从 个人信息 页面跳转 设置完成之后就直接关闭当前设置页面
     */
    private boolean isFromModify = false;
    /**
     * 是否从老师端跳转过来的
     */
    private boolean isFromTeacher = false;


    /**
     * Always starts at the section step with the given student info. The modify and teacher flags
     * are left unset, so they read as false.
     */
    public static void actionStart(Context context, StudentBean.DatasBean datasBean) {
        Intent intent = new Intent(context, SelectGradeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MODE, SELECT_SECTION);
        bundle.putSerializable(KEY_USER_INFO, datasBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_select_grade;
    }

    @Override
    protected void initTitleBar() {
        mMainToolBar.setMainTitle(getString(R.string.app_name));
        // Only modify and teacher launches get a back button; other launches have no left toolbar
        // action.
        if (isFromModify || isFromTeacher) {
            mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
            mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        mDatasBean = (StudentBean.DatasBean) bundle.getSerializable(SelectGradeActivity.KEY_USER_INFO);
        isFromModify = bundle.getBoolean(SelectGradeActivity.KEY_IS_MODIFY);
        isFromTeacher = bundle.getBoolean(KEY_IS_FROM_TEACHER);
        // Missing keys read as 0 or false. A mode of 0 matches neither SELECT_SECTION nor
        // SELECT_GRADE, so initData lists grades under mGradeId and onViewClicked ignores every
        // click.
        mode = bundle.getInt(KEY_MODE);
        mGradeId = bundle.getInt(KEY_GRADEID);
        LogUtil.d(TAG, "mode=" + mode + " mGradeId=" + mGradeId + " isFromModify=" + isFromModify);
        return super.initBundle(bundle);
    }

    @Override
    protected void initData() {
        super.initData();
        mAllSubject = SubjectUtil.getInstance().getSubjectBeanList(this);
        // Resets the list and count so a repeated run of initData does not add to the previous
        // entries.
        mSubject.clear();
        count = 0;
        if (mode == SELECT_SECTION) {//选择 段
            for (int i = 0; i < mAllSubject.size(); i++) {
                if (mAllSubject.get(i).getLevel() == 1) {
                    mSubject.add(mAllSubject.get(i));
                    count++;
                }
            }
            setVisibleButtonNum(count, mSubject);
        } else {//选择 年级
            for (int i = 0; i < mAllSubject.size(); i++) {
                // For example, with mGradeId 5, only level-2 entries whose pid is 5 are kept, in
                // the order they appear in mAllSubject.
                if (mAllSubject.get(i).getLevel() == 2 && mAllSubject.get(i).getPid() == mGradeId) {
                    mSubject.add(mAllSubject.get(i));
                    count++;
                }
            }
            setVisibleButtonNum(count, mSubject);
        }
    }

    @Override
    protected SelectGradePresenter setPresenter() {
        return new SelectGradePresenter(this);
    }

    @OnClick({R.id.btn_select_level_1, R.id.btn_select_level_2, R.id.btn_select_level_3})
    public void onViewClicked(View view) {
        // These defaults stay 0 and empty if the view id matches no case.
        int categoryId = 0;
        String categoryName = "";
        if (mode == SELECT_SECTION) {
            // Button n maps to mSubject entry n-1, the same order setVisibleButtonNum used to
            // label the buttons.
            switch (view.getId()) {
                case R.id.btn_select_level_1:
                    categoryId = mSubject.get(0).getCategory_id();
                    categoryName = mSubject.get(0).getCategory_name();
                    break;
                case R.id.btn_select_level_2:
                    categoryId = mSubject.get(1).getCategory_id();
                    categoryName = mSubject.get(1).getCategory_name();
                    break;
                case R.id.btn_select_level_3:
                    categoryId = mSubject.get(2).getCategory_id();
                    categoryName = mSubject.get(2).getCategory_name();
                    break;
            }
            if (isFromModify) {//个人信息设置
                // setResult calls finish, but the method goes on, so the buttons below are still
                // rebuilt before the screen closes.
                setResult(categoryId, categoryName);
            }
            mSubject.clear();
            count = 0;
            // Builds the grade step from the level-2 entries under the chosen section. Switching
            // mode afterwards makes the next click count as a grade.
            for (int i = 0; i < mAllSubject.size(); i++) {
                if (mAllSubject.get(i).getLevel() == 2 && mAllSubject.get(i).getPid() == categoryId) {
                    mSubject.add(mAllSubject.get(i));
                    count++;
                }
            }
            setVisibleButtonNum(count, mSubject);
            mode = SELECT_GRADE;
        } else if (mode == SELECT_GRADE) {
            switch (view.getId()) {
                case R.id.btn_select_level_1:
                    categoryId = mSubject.get(0).getCategory_id();
                    categoryName = mSubject.get(0).getCategory_name();
                    break;
                case R.id.btn_select_level_2:
                    categoryId = mSubject.get(1).getCategory_id();
                    categoryName = mSubject.get(1).getCategory_name();
                    break;
                case R.id.btn_select_level_3:
                    categoryId = mSubject.get(2).getCategory_id();
                    categoryName = mSubject.get(2).getCategory_name();
                    break;
            }
            if (isFromModify) {//个人信息设置
                setResult(categoryId, categoryName);
            } else if (isFromTeacher) {// 来自老师端 只需要返回学科数据
                // The teacher caller gets the name from SubjectUtil, looked up by id, instead of
                // the button's category name.
                categoryName = SubjectUtil.getInstance().getSubjectName(mContext, categoryId);
                setResult(categoryId, categoryName);
            } else { //获取categoryID 设置categoryId
                // Saved for onSuccess, which writes this value into the stored student info;
                // nothing is read from the presenter's reply.
                finalCategoryId = categoryId;
                mPresenter.setStudentCategory(categoryId, mDatasBean.getUser().getUserId());
            }

        }

    }

    /**
     * 设置显示btn 的个数
     *
     * @param count   button的个数
     * @param dataest button对应的文本 list
     */
    private void setVisibleButtonNum(int count, List<GradeBean.SubjectBean> dataest) {
        // A count above 3 shows the first three entries, as there are only three buttons. A count
        // of 0 hides all three.
        if (count >= 3) {
            mBtnSelectLevel1.setVisibility(View.VISIBLE);
            mBtnSelectLevel1.setText(dataest.get(0).getCategory_name());
            mBtnSelectLevel2.setVisibility(View.VISIBLE);
            mBtnSelectLevel2.setText(dataest.get(1).getCategory_name());
            mBtnSelectLevel3.setVisibility(View.VISIBLE);
            mBtnSelectLevel3.setText(dataest.get(2).getCategory_name());
        } else if (count == 2) {
            mBtnSelectLevel1.setVisibility(View.VISIBLE);
            mBtnSelectLevel1.setText(dataest.get(0).getCategory_name());
            mBtnSelectLevel2.setVisibility(View.VISIBLE);
            mBtnSelectLevel2.setText(dataest.get(1).getCategory_name());
            mBtnSelectLevel3.setVisibility(View.GONE);
        } else if (count == 1) {
            mBtnSelectLevel1.setVisibility(View.VISIBLE);
            mBtnSelectLevel1.setText(dataest.get(0).getCategory_name());
            mBtnSelectLevel2.setVisibility(View.GONE);
            mBtnSelectLevel3.setVisibility(View.GONE);
        } else {
            mBtnSelectLevel1.setVisibility(View.GONE);
            mBtnSelectLevel2.setVisibility(View.GONE);
            mBtnSelectLevel3.setVisibility(View.GONE);
        }
    }

    /**
     * Activity 返回 结果
     *
     * @param categoryId   学科id
     * @param categoryName 学科名称
     */
    private void setResult(int categoryId, String categoryName) {
        // Puts the id and name in the extras categoryId and categoryName, reports RESULT_OK and
        // closes this screen.
        Intent intent = new Intent();
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("categoryName", categoryName);
        setResult(RESULT_OK, intent);
        LogUtil.d(TAG, "categoryId =" + categoryId + " categoryName=" + categoryName);
        finish();

    }

    @Override
    public void onSuccess(Object result, int requestId) {
        // Ignores result and requestId, so any success is taken as the category save. The value
        // stored is finalCategoryId. The home screen then opens and a RegisterEvent with
        // isRegisterSuccess set to true is posted before this screen closes.
        mDatasBean.getUser().setUserCategory(finalCategoryId);
        ObjectUtil.getInstance().setStudentInfo(this, mDatasBean);
        UIHelper.showStudentHomeActivity(this);
        RegisterEvent registerEvent = new RegisterEvent();
        registerEvent.isRegisterSuccess = true;
        EventManager.post(registerEvent);
        finish();
    }
}
