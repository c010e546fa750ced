/*
 * Lets a teacher set a grade, a subject and a price for one of their specialties, either as a new
 * entry or as a change to an existing one. When an existing entry arrives under GOOD_AT_INFO,
 * initView fills the labels by walking up from its category through two parent levels and hides
 * the choosers. Otherwise the user picks a grade in SelectGradeActivity, which also preselects the
 * first subject under it, and may then pick another subject in SelectSubjectActivity. Saving
 * validates the input and converts the price to hundredths. It then sends an edit or add request,
 * or, when IS_ADD_GOODAT is false, only posts a CategoryEvent and closes.
 */
package com.teltelin.wish.teltelin.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.activity.SelectSubjectActivity;
import com.teltelin.wish.teltelin.activity.student.SelectGradeActivity;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.bean.GradeBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherGoodAtListBean;
import com.teltelin.wish.teltelin.event.CategoryEvent;
import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.http.TeacherRequestManager;
import com.teltelin.wish.teltelin.util.CashierInputFilter;
import com.teltelin.wish.teltelin.util.DecimalUtils;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.SubjectUtil;
import com.teltelin.wish.teltelin.view.MainToolBar;

import java.util.List;

/**
 * 添加/编辑擅长学科
 * 如果是在讲师修改学科，需要传SubjectBean
 */
public class AddOrEditGoodAtActivity extends BaseActivity {
    /**
     * Also tags every TeacherRequestManager call, so onDestroy can dispose them together.
     */
    private static final String TAG = "AddOrEditGoodAtActivity";
    /**
     * Intent key for the parcelable existing entry; when it is present, the screen works in edit
     * mode.
     */
    public static final String GOOD_AT_INFO = "good_at_info";
    /**
     * Network request ids matched in onSuccess; they share values with REQUEST_GRADE and
     * REQUEST_SUBJECT, but those are activity request codes checked only in onActivityResult, so
     * the two sets never meet.
     */
    private static final int REQUEST_ID_EDIT_GOOD_AT = 0x01; //修改擅长学科
    private static final int REQUEST_ID_ADD_GOOD_AT = 0x02;  //添加擅长学科

    /**
     * Read with a default of true, so callers that omit it get a direct add.
     */
    public static final String IS_ADD_GOODAT = "is_add_good_at";    //是否添加新的goodat
    /**
     * Optional title that initView puts over the one chosen in initTitleBar.
     */
    public static final String TYPE_TITLE_NAME = "title_name";

    /**
     * Activity request codes for the two chooser screens, dispatched in onActivityResult.
     */
    private static final int REQUEST_GRADE = 0x01;  //请求代码，等级
    private static final int REQUEST_SUBJECT = 0x02;//请求代码，学科

    @BindView(R.id.main_tool_bar)
    MainToolBar mMainToolBar;//顶部toolbar
    @BindView(R.id.tv_grade)
    TextView mTvGrade;      //等级
    @BindView(R.id.tv_subject)
    TextView mTvSubject;    //学科
    @BindView(R.id.et_price)
    EditText mEtPrice;      //单价
    @BindView(R.id.tv_choose_grade)
    TextView mTvChooseGrade; //选择等级
    @BindView(R.id.tv_choose_subject)
    TextView mTvChooseSubject;//选择学科
    @BindView(R.id.tv_describle_price)
    TextView mTvDescriblePrice; //提示价格

    /**
     * Set by checkInput just before any request or event; for example, input 12.5 becomes 1250.
     */
    private int mPrice = -1;         //擅长学科单价（输入值乘以100）
    /**
     * Grade picked in SelectGradeActivity; it is passed to SelectSubjectActivity so that only
     * subjects under this grade are offered.
     */
    private int mGradeId = -1;          //等级id
    /**
     * Filled with the first subject under the grade by handleGrade, or replaced by handleSubject;
     * sent with an add and in CategoryEvent.
     */
    private int mCategoryId = -1;       //学科id
    /**
     * Flat list of all categories, loaded in handleGrade and scanned for children of the chosen
     * grade.
     */
    private List<GradeBean.SubjectBean> mAllSubject;    //所有的学科，用于匹配categoryId
    private InputMethodManager mImm;
    /**
     * Existing entry taken from the intent; null means a new entry is being added.
     */
    private TeacherGoodAtListBean.DatasBean.ListBean mSubjectBean;
    private boolean mIsAddGoodAt;   //true 表示添加一个新的擅长学科,false 表示直接显示用户擅长学科，并设置价钱
    private TeacherBean.DatasBean mDatasBean;//讲师基本数据
    /**
     * Filled only in edit mode: mSubject's pid gives mGradeSecond, and that one's pid gives
     * mGradeFirst.
     */
    private GradeBean.SubjectBean mGradeFirst;  //初中
    private GradeBean.SubjectBean mGradeSecond; //初三
    private GradeBean.SubjectBean mSubject;     //语文

    @Override
    protected int getContentView() {
        return R.layout.activity_add_or_edit_good_at;
    }

    @Override
    protected void initTitleBar() {
        // The title depends on whether mSubjectBean is already set when this runs.
        if (mSubjectBean == null) {
            mMainToolBar.setMainTitle(getString(R.string.add_good));
        } else {
            mMainToolBar.setMainTitle(getString(R.string.edit_good));
        }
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
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mSubjectBean = getIntent().getParcelableExtra(GOOD_AT_INFO);
        mIsAddGoodAt = getIntent().getBooleanExtra(IS_ADD_GOODAT, true);
        if (!mIsAddGoodAt) {
            // Hint shown only when the chosen values go back by event instead of being saved here.
            mTvDescriblePrice.setHint("请输入价格元/90分钟");
        }
        String title = getIntent().getStringExtra(TYPE_TITLE_NAME);
        if (!TextUtils.isEmpty(title)) {
            mMainToolBar.setMainTitle(title);
        }

        // In edit mode only the price can change, so both choosers are hidden and the stored price
        // is converted back for display.
        if (mSubjectBean != null) {
            mTvChooseGrade.setVisibility(View.INVISIBLE);
            mTvChooseSubject.setVisibility(View.INVISIBLE);
            mEtPrice.setText(DecimalUtils.transform(mSubjectBean.getSetPrice()));
            mSubject = SubjectUtil.getInstance().getSubjectBean(this,
                    mSubjectBean.getCategoryId());
            mGradeSecond = SubjectUtil.getInstance().getSubjectBean(this,
                    mSubject.getPid());
            mGradeFirst = SubjectUtil.getInstance().getSubjectBean(this,
                    mGradeSecond.getPid());
            // Grade label is shown as "top level/second level", built from the two ancestors.
            mTvGrade.setText(mGradeFirst.getCategory_name() + "/" +
                    mGradeSecond.getCategory_name());
            mTvSubject.setText(mSubject.getCategory_name());
        }
        // The subject chooser stays disabled until handleGrade enables it, because
        // SelectSubjectActivity needs mGradeId.
        mTvChooseSubject.setEnabled(false);
        // CashierInputFilter limits what can be typed into the price field.
        InputFilter[] filters = {new CashierInputFilter()};
        mEtPrice.setFilters(filters);
        mEtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hint label sits over the price field and is shown only while the field is
                // empty.
                if (TextUtils.isEmpty(s) || s.toString().length() <= 0) {
                    mTvDescriblePrice.setVisibility(View.VISIBLE);
                } else {
                    mTvDescriblePrice.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Tapping the hint label raises the keyboard for the price field; the call is posted to
        // the field's queue so that it runs after the current click has been handled.
        mTvDescriblePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            mEtPrice.post(new Runnable() {
                @Override
                public void run() {
                    mImm.showSoftInput(mEtPrice, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Supplies the teacherId that both the add request and the edit request need.
        mDatasBean = ObjectUtil.getInstance().getTeacherInfo(this);
    }

    @Override
    public void onSuccess(Object data, int requestId) {
        super.onSuccess(data, requestId);
        // After an edit, a CategoryEvent is posted so listeners can refresh; an add only returns
        // RESULT_OK.
        if (requestId == REQUEST_ID_EDIT_GOOD_AT) {
            sendEvent();
            setResult(RESULT_OK);
            finish();
        } else if (requestId == REQUEST_ID_ADD_GOOD_AT) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailure(Throwable throwable, int requestId) {
        super.onFailure(throwable, requestId);
    }

    @OnClick({R.id.tv_choose_grade, R.id.tv_choose_subject, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_choose_grade://选择等级
                // Mode 1 with grade id -1; the result comes back in onActivityResult under
                // REQUEST_GRADE.
                showSelectGradeActivity(1, -1,
                        REQUEST_GRADE);
                break;
            case R.id.tv_choose_subject://选择学科
                showSelectSubjectActivity();
                break;
            case R.id.btn_save:
                // checkInput must run first because it is what sets mPrice.
                if (!checkInput()) {
                    return;
                }
                if (mSubjectBean != null) {//直接编辑
                    editGoodAt();
                } else {
                    if (mIsAddGoodAt) {//在当前Activity添加擅长学科
                        addGoodAt();
                    } else {//不直接添加时，发送事件后返回
                        sendEvent();
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * 发送学科事件，携带categoryId和价格
     */
    private void sendEvent() {
        CategoryEvent categoryEvent = new CategoryEvent();
        categoryEvent.categoryId = mCategoryId;
        categoryEvent.price = mPrice;
        EventManager.post(categoryEvent);
    }

    private void editGoodAt() {
        // An edit identifies the entry by its settingId, not by category, and sends the price in
        // hundredths as a string.
        TeacherRequestManager.getInstance().editGoodAt(TAG, REQUEST_ID_EDIT_GOOD_AT,
                mDatasBean.getUser().getTeacherId(), mSubjectBean.getSettingId() + "", mPrice + "", this);
    }

    /**
     * 添加擅长学科
     */
    private void addGoodAt() {
        // An add sends the chosen category id and the price in hundredths, both as strings.
        TeacherRequestManager.getInstance().addGoodAt(TAG, REQUEST_ID_ADD_GOOD_AT,
                mDatasBean.getUser().getTeacherId(), mCategoryId + "", mPrice + "", this);
    }

    /**
     * 检查输入
     */
    private boolean checkInput() {
        // Both labels must hold text: in edit mode initView fills them, and in add mode
        // handleGrade does.
        if (TextUtils.isEmpty(mTvGrade.getText()) || TextUtils.isEmpty(mTvSubject.getText())) {
            Toast.makeText(this, getString(R.string.please_choose_good_subject), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
            Toast.makeText(this, getString(R.string.please_enter_price), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        // For example, "12.5" parses to 12.5f, times 100 gives 1250; the int cast drops any
        // remaining fraction.
        mPrice = (int) (Float.parseFloat(mEtPrice.getText().toString()) * 100.0F);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled choosers are ignored, so the earlier choice stays.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GRADE) {
                handleGrade(data);
            } else if (requestCode == REQUEST_SUBJECT) {
                handleSubject(data);
            }
        }
    }

    /**
     * 设置等级
     */
    private void handleGrade(Intent data) {
        int categoryId = data.getIntExtra("categoryId", 0);
        String categoryName = data.getStringExtra("categoryName");
        mGradeId = categoryId;
        mTvGrade.setText(categoryName);
        mAllSubject = SubjectUtil.getInstance().getSubjectBeanList(this);
        // Takes the first subject whose pid equals the grade as the default; if none matches, the
        // subject label and mCategoryId keep their previous values.
        for (int i = 0; i < mAllSubject.size(); i++) {
            GradeBean.SubjectBean subjectBean = mAllSubject.get(i);
            if (subjectBean.getPid() == mGradeId) {
                mTvSubject.setText(subjectBean.getCategory_name());
                mCategoryId = subjectBean.getCategory_id();
                break;
            }
        }
        mTvChooseSubject.setEnabled(true);
        LogUtil.d(TAG, "mGradeId=" + mGradeId + " mCategoryId=" + mCategoryId);
    }

    /**
     * 设置学科
     */
    private void handleSubject(Intent data) {
        // Replaces the default subject that handleGrade picked.
        int categoryId = data.getIntExtra("categoryId", 0);
        String categoryName = data.getStringExtra("categoryName");
        mCategoryId = categoryId;
        mTvSubject.setText(categoryName);
        LogUtil.d(TAG, "categoryId=" + categoryId + " categoryName=" + categoryName);
    }

    private void showSelectGradeActivity(int mode, int categoryId, int requestCode) {
        Intent intent = new Intent(mContext, SelectGradeActivity.class);
        Bundle bundle = new Bundle();
        // Opened in teacher mode with no user info.
        bundle.putSerializable("user_info", null);
        bundle.putInt("mode", mode);
        bundle.putInt("gradeId", categoryId);
        bundle.putBoolean("is_from_teacher", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    private void showSelectSubjectActivity() {
        Intent intent = new Intent(mContext, SelectSubjectActivity.class);
        Bundle bundle = new Bundle();
        // The grade id is sent under "category_id" so the subject list covers only that grade.
        bundle.putInt("category_id", mGradeId);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_SUBJECT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any requests registered under TAG.
        TeacherRequestManager.getInstance().dispose(TAG);
    }
}
