/*
 * Edits either a student's grade and category or a teacher's city, chosen by the is_student extra.
 * For a student it loads the cached student info and the subject list, shows the stored category
 * on the second row and its parent grade on the first, and both rows open SelectGradeActivity for
 * a result. For a teacher it resolves the stored city id to a city and its province, and both rows
 * open a region picker. Save sends only the category id or the city id; on success that value is
 * written into the cached info and the screen closes.
 */
package com.teltelin.wish.teltelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.activity.student.SelectGradeActivity;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.bean.GradeBean;
import com.teltelin.wish.teltelin.bean.RegionBean.CityBean;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.http.StudentRequestManager;
import com.teltelin.wish.teltelin.http.TeacherRequestManager;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.RegionUtils;
import com.teltelin.wish.teltelin.util.SubjectUtil;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.view.MainToolBar;

import java.util.List;

public class ModifyGradeOrRegionActivity extends BaseActivity {

    private static final String TAG = ModifyGradeOrRegionActivity.class.getSimpleName();

    private static final String TYPE_IS_STUDENT = "is_student";

    private static final String TYPE_IS_SHOW_BACK = "isShowBack";

    /**
     * Codes for startActivityForResult, read in onActivityResult; separate from the network
     * request ids below.
     */
    private static final int REQUEST_CODE_FIRST_SELECT = 1;
    private static final int REQUEST_CODE_SECOND_SELECT = 2;

    /**
     * Network request ids; onSuccess tells the two saves apart by these.
     */
    private static final int REQUEST_ID_SET_STUDENT_CATEGORY = 3;
    private static final int REQUEST_ID_SET_TEACHER_REGION = 4;

    @BindView(R.id.main_tool_bar)
    MainToolBar mMainToolBar;
    @BindView(R.id.tv_second_message)
    TextView mTvSecondMessage;
    @BindView(R.id.tv_first_message)
    TextView mTvFirstMessage;
    @BindView(R.id.btn_save_info)
    Button mBtnSaveInfo;

    /**
     * Both defaults are overwritten in initBundle, where a missing extra reads as false.
     */
    private boolean mIsStudent = false;
    private boolean mIsShowBack = true;

    private String mFirstStr;
    private String mSecondStr;

    private TeacherBean.DatasBean mTeacherInfo;
    private StudentBean.DatasBean mStudentInfo;
    private List<GradeBean.SubjectBean> mAllSubject;
    /**
     * Shared between loops. setStudentSecondStr sets it to the matching subject (it stays null if
     * none match), and setStudentFirstStr reads its pid.
     */
    private GradeBean.SubjectBean mSubjectBean = null; //循环变量
    /**
     * Only mStuCategoryId and mTeaRegionId are sent on save; the grade and province ids track the
     * first row and mStuGradeId is passed to SelectGradeActivity.
     */
    private int mStuGradeId;
    private int mStuCategoryId;
    private int mTeaProviceId;
    private int mTeaRegionId;
    //教师地理位置信息是否是第一次获取
    private boolean isTeaFirstLogin = false;

    public static void actionStart(Context context, boolean isStudent, boolean isShowBack) {
        Intent intent = new Intent(context, ModifyGradeOrRegionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(TYPE_IS_STUDENT, isStudent);
        bundle.putBoolean(TYPE_IS_SHOW_BACK, isShowBack);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        // With no back arrow the toolbar has no left action; the system back key is not overridden
        // here.
        if (mIsShowBack) {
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
        mIsStudent = bundle.getBoolean(TYPE_IS_STUDENT);
        // If the caller omits this extra it becomes false, so the back arrow is hidden.
        mIsShowBack = bundle.getBoolean(TYPE_IS_SHOW_BACK);
        return super.initBundle(bundle);
    }

    @Override
    protected void initData() {
        super.initData();

        // setStudentSecondStr must run first, because setStudentFirstStr reads the mSubjectBean it
        // finds.
        if (mIsStudent) {
            mMainToolBar.setMainTitle("设定年级信息");
            mStudentInfo = ObjectUtil.getInstance().getStudentInfo(mContext);
            mAllSubject = SubjectUtil.getInstance().getSubjectBeanList(this);
            setStudentSecondStr(mStudentInfo.getUser().getUserCategory());
            setStudentFirstStr();
            mBtnSaveInfo.setText(R.string.save_grade);
        } else {
            mMainToolBar.setMainTitle("设定所在城市");
            mTeacherInfo = ObjectUtil.getInstance().getTeacherInfo(mContext);
            setTeacherStr();
            mBtnSaveInfo.setText(R.string.save_region);
        }

        LogUtil.d(TAG, " mStuGradeId=" + mStuGradeId + " mStuCategoryId=" + mStuCategoryId
                + " mTeaProviceId=" + mTeaProviceId + " mTeaRegionId=" + mTeaRegionId);
    }


    @Override
    public void onSuccess(Object resultObj, int requestId) {
        super.onSuccess(resultObj, requestId);
        // The cache is changed only after the server reports success, using the id selected at
        // that moment.
        if (requestId == REQUEST_ID_SET_STUDENT_CATEGORY) {//设定年级成功
            mStudentInfo.getUser().setUserCategory(mStuCategoryId);
            ObjectUtil.getInstance().setStudentInfo(mContext, mStudentInfo);
            ToastUtil.showSingleShortToast("学生年级信息更改成功");
            finish();
        } else if (requestId == REQUEST_ID_SET_TEACHER_REGION) {//设定所在城市成功
            mTeacherInfo.getUser().setCityId(String.valueOf(mTeaRegionId));
            ObjectUtil.getInstance().setTeacherInfo(mContext, mTeacherInfo);
            ToastUtil.showSingleShortToast("教师城市修改成功");
            // When the city was empty on entry, the teacher goes on to authentication with the
            // stored name and id card.
            if (isTeaFirstLogin) {
                UIHelper.showAuthenActivity(mContext, mTeacherInfo.getUser().getTeacherName(), mTeacherInfo.getUser().getTeacherIdcard(), true);
            }
            finish();
        }
    }

    @Override
    public void onFailure(Throwable t, int requestId) {
        // Failure only delegates; the screen stays open with the current selection.
        super.onFailure(t, requestId);
    }

    private void setStudentFirstStr() {
        // Finds the parent grade: the entry whose category_id equals the subject's pid. For
        // example, a subject with category_id 12 and pid 3 shows the name of entry 3, and
        // mStuGradeId becomes 3.
        for (int i = 0; i < mAllSubject.size(); i++) {
            // Stays null when no subject matches the stored category, and then no grade is shown.
            if (mSubjectBean != null) {
                if (mAllSubject.get(i).getCategory_id() == mSubjectBean.getPid()) {
                    mFirstStr = mAllSubject.get(i).getCategory_name();
                    mStuGradeId = mAllSubject.get(i).getCategory_id();
                    mTvFirstMessage.setText(mFirstStr);
                    break;
                }
            }
        }
    }

    private void setStudentSecondStr(int userCategory) {
        // First match wins; with no match the second row keeps its layout text and mStuCategoryId
        // stays 0.
        for (int i = 0; i < mAllSubject.size(); i++) {
            if (mAllSubject.get(i).getCategory_id() == userCategory) {
                mSubjectBean = mAllSubject.get(i);
                mSecondStr = mSubjectBean.getCategory_name();
                mTvSecondMessage.setText(mSecondStr);
                mStuCategoryId = mSubjectBean.getCategory_id();
                break;
            }
        }
    }

    private void setTeacherStr() {
        String cityId = mTeacherInfo.getUser().getCityId();
        // An empty id falls back to region id 2 and marks the first setting of the city, which
        // onSuccess uses.
        if (TextUtils.isEmpty(cityId)) {
            cityId = "2";
            isTeaFirstLogin = true;
        }
        RegionUtils regionUtils = RegionUtils.getInstance();
        // parseInt throws NumberFormatException if the stored id is not a number.
        CityBean cityBean = regionUtils.getRegion(mContext, Integer.parseInt(cityId));
        mSecondStr = cityBean.getName();
        mTvSecondMessage.setText(mSecondStr);
        mTeaRegionId = cityBean.getId();
        List<CityBean> allCityList = regionUtils.getAllCity(mContext);
        if (allCityList != null && !allCityList.isEmpty()) {
            // There is no break, so if more than one entry has the city's pid as its id, the last
            // one wins.
            for (int i = 0; i < allCityList.size(); i++) {
                if (allCityList.get(i).getId() == cityBean.getPid()) {
                    mFirstStr = allCityList.get(i).getName();
                    mTvFirstMessage.setText(mFirstStr);
                    mTeaProviceId = allCityList.get(i).getId();
                }
            }
        }
    }

    /**
     * The first row calls this with mode 1 and the second with mode 2; both pass the current grade
     * id, and the request code tells onActivityResult which row to update.
     */
    private void showSelectGradeActivity(int mode, int gradeId, int requestCode) {
        Intent intent = new Intent(mContext, SelectGradeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_info", mStudentInfo);
        bundle.putInt("mode", mode);
        bundle.putInt("gradeId", gradeId);
        bundle.putBoolean("is_modify", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    private void showSelectRegionActivity() {
        // The choice updates both rows and ids at once but is saved only by the save button; the
        // area is ignored.
        RegionUtils.getInstance().showRegionPick(mContext, new RegionUtils.RegionOnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(CityBean province, CityBean city, CityBean area) {
                LogUtil.d(TAG, "showSelectRegionActivity onOptionsSelect province.getName()=" + province.getName());
                mTvFirstMessage.setText(province.getName());
                mTvSecondMessage.setText(city.getName());
                mTeaProviceId = province.getId();
                mTeaRegionId = city.getId();

            }
        }, false);
    }

    @OnClick({R.id.ll_top_container, R.id.ll_second_container, R.id.btn_save_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_top_container://点击后显示年级列表或者地区选择
                if (mIsStudent) {
                    showSelectGradeActivity(1, mStuGradeId, REQUEST_CODE_FIRST_SELECT);
                } else {
                    // Both rows open the same picker, which sets province and city together.
                    showSelectRegionActivity();
                }

                break;
            case R.id.ll_second_container:
                if (mIsStudent) {
                    showSelectGradeActivity(2, mStuGradeId, REQUEST_CODE_SECOND_SELECT);
                } else {
                    showSelectRegionActivity();
                }
                break;
            case R.id.btn_save_info:
                if (mIsStudent) {
                    saveStudentInfo();
                } else {
                    saveTeacherInfo();
                }
                break;
        }
    }

    private void saveStudentInfo() {
        StudentRequestManager.getInstance().setStudentCategory(TAG, REQUEST_ID_SET_STUDENT_CATEGORY, mStuCategoryId,
                mStudentInfo.getUser().getUserId(), this);
    }

    private void saveTeacherInfo() {
        TeacherRequestManager.getInstance().setTeacherRegion(TAG, REQUEST_ID_SET_TEACHER_REGION, mTeaRegionId,
                mTeacherInfo.getUser().getTeacherId(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any result that carries data is applied.
        if (data == null) return;

        switch (requestCode) {
            case REQUEST_CODE_FIRST_SELECT:
                if (mIsStudent) {
                    handleStuFirstData(data);
                }
                break;
            case REQUEST_CODE_SECOND_SELECT:
                if (mIsStudent) {
                    handleStuSeconData(data);
                }
                break;
        }
    }

    private void handleStuFirstData(Intent data) {
        // A missing extra reads as 0.
        int categoryId = data.getIntExtra("categoryId", 0);
        String categoryName = data.getStringExtra("categoryName");
        mStuGradeId = categoryId;
        mFirstStr = categoryName;
        mTvFirstMessage.setText(mFirstStr);

        //设置第二个显示值
        for (int j = 0; j < mAllSubject.size(); j++) {
            mSubjectBean = mAllSubject.get(j);
            if (mSubjectBean.getPid() == mStuGradeId) {
                mSecondStr = mSubjectBean.getCategory_name();
                mTvSecondMessage.setText(mSecondStr);
                mStuCategoryId = mSubjectBean.getCategory_id();
                break;
            }
        }

        LogUtil.d(TAG, "categoryId=" + categoryId + " categoryName=" + categoryName);
    }

    private void handleStuSeconData(Intent data) {
        int categoryId = data.getIntExtra("categoryId", 0);
        String categoryName = data.getStringExtra("categoryName");
        // Only the category changes; the grade row and mStuGradeId stay as they were.
        mStuCategoryId = categoryId;
        mSecondStr = categoryName;
        mTvSecondMessage.setText(mSecondStr);
        LogUtil.d(TAG, "categoryId=" + categoryId + " categoryName=" + categoryName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests are sent with this TAG, and both managers get dispose(TAG) whichever role was
        // used.
        StudentRequestManager.getInstance().dispose(TAG);
        TeacherRequestManager.getInstance().dispose(TAG);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_modify_grade_region;
    }

}
