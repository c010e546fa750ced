/*
 * Lets a student pick a subject, then either posts a question event or, in tutoring mode, shows
 * online and offline channel buttons and posts a channel event for the pick. The reason given to
 * newInstance sets the title, decides whether onCreate asks for an unpaid order, and decides which
 * path a subject click takes. initData keeps the subject entries whose pid equals the user's
 * category in mSubjectList and shows one, three or five buttons to match; button n reads entry n.
 * In ask mode, once onSuccess stores an unpaid order number, every click opens that order instead.
 * Both posting paths finish by calling exitHeadInner2Fragment.
 */
package com.teltelin.wish.teltelin.fragment.studentHomeModule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.bean.GradeBean;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.student.TakeOrderBean;
import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.event.student.QuestionEvent;
import com.teltelin.wish.teltelin.event.student.TutorChannelEvent;
import com.teltelin.wish.teltelin.http.StudentRequestManager;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.SubjectUtil;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.view.MainToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择科目界面
 */

public class SelectSubjectFragment extends HomeBaseFragment {

    /**
     * Bundle key that newInstance writes the reason under and onCreate reads it back from.
     */
    private static final String SELECT_SUBJECT_REASON = "select_subject_reason";
    /**
     * Passed with the unpaid-order request so onSuccess can tell its reply apart by request id.
     */
    public static final int REQUEST_ID_GET_UNPAY_CHECK = 1;
    public static final int SELECT_SUBJECT_FOR_ASK = 5;//选择科目去学生提问；
    public static final int SELECT_SUBJECT_FOR_TUTOR = 6;//选择科目去学生辅导
    public static final String SUBJECT = "subject";

    private static final String TAG = SelectSubjectFragment.class.getSimpleName();
    /**
     * Starts as the category name of the user's own category entry; goToQuestion appends the
     * chosen subject and sends the whole text as the question name.
     */
    private StringBuffer mQuestionStr;
    /**
     * Any value other than the two SELECT_SUBJECT constants leaves the title unset and sends
     * subject clicks down the question path.
     */
    private int reason;//上个页面传过来的
    @BindView(R.id.tb_mian)
    MainToolBar mMainToolBar;
    @BindView(R.id.tv_type)
    TextView mTvTypeTitle;
    @BindView(R.id.ll_type_subject)
    LinearLayout mLlSubject;
    @BindView(R.id.btn_subject_mathematics)
    Button mBtnSubjectMathematics;
    @BindView(R.id.btn_subject_physics)
    Button mBtnSubjectPhysics;
    @BindView(R.id.btn_subject_chemistry)
    Button mBtnSubjectChemistry;
    @BindView(R.id.btn_subject_biology)
    Button mBtnSubjectBiology;
    @BindView(R.id.btn_subject_english)
    Button mBtnSubjectEnglish;
    @BindView(R.id.ll_tutor_channel_container)
    LinearLayout mLlTutorChannelContainer;
    @BindView(R.id.btn_tutor_online_channel)
    Button mBtnOnlineTutorChannel;
    @BindView(R.id.btn_tutor_offline_channel)
    Button mBtnofflineTutorChannel;

    /**
     * Holds the subject entries whose pid equals the user's category, in the order of the full
     * list, so the button index maps to a list index.
     */
    private List<GradeBean.SubjectBean> mSubjectList = new ArrayList<>();//选择后的科目list
    /**
     * Set by switchType and read by both posting methods, so a channel button sends the subject
     * picked last.
     */
    private int mCategoryId;
    private StudentBean.DatasBean mDatasBean;
    private List<GradeBean.SubjectBean> mAllSubject;
    /**
     * Stays null until onSuccess gets a non-empty order number; once set, onViewClicked in ask
     * mode redirects every click.
     */
    private String mUnPayCheckNo;//未支付订单的订单号

    //通过此方法传递值
    public static SelectSubjectFragment newInstance(int reason) {
        SelectSubjectFragment selectSubjectFragment = new SelectSubjectFragment();
        Bundle bundle = new Bundle();
        // Keeping the reason in the arguments bundle rather than only in a field means it is still
        // there when the system recreates the fragment.
        bundle.putInt(SELECT_SUBJECT_REASON, reason);
        selectSubjectFragment.setArguments(bundle);
        return selectSubjectFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        reason = getArguments().getInt(SELECT_SUBJECT_REASON);
        mDatasBean = ObjectUtil.getInstance().getStudentInfo(mActivity);
        // Only ask mode checks for an unpaid order; the reply comes back through onSuccess.
        if (reason == SELECT_SUBJECT_FOR_ASK) {
            StudentRequestManager.getInstance().getOrderUnpayCheck(TAG, REQUEST_ID_GET_UNPAY_CHECK, mDatasBean.getUser().getUserId(), this);
        }
    }

    @Override
    protected void initTitleBar() {
        if (reason == SELECT_SUBJECT_FOR_ASK) {
            mMainToolBar.setMainTitle(getString(R.string.ask));
        } else if (reason == SELECT_SUBJECT_FOR_TUTOR) {
            mMainToolBar.setMainTitle(getString(R.string.tutoring_channel));
        }
        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        // The arrow is shown only after switchType moves to the channel buttons; pressing it
        // rebuilds the subject screen and its data and hides the arrow again.
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initView();
                initData();
                mMainToolBar.setLeftTitleVisibility(View.INVISIBLE);
            }
        });
        // Hidden at first because the subject buttons are the first screen.
        mMainToolBar.setLeftTitleVisibility(View.INVISIBLE);
    }

    @Override
    protected void initView() {
        super.initView();
        // Also run from the back arrow, so it must reset every section that switchType changes.
        mLlTutorChannelContainer.setVisibility(View.GONE);
        mLlSubject.setVisibility(View.VISIBLE);
        mTvTypeTitle.setVisibility(View.VISIBLE);
    }


    @Override
    protected void initData() {
        super.initData();

        mQuestionStr = new StringBuffer();

        // One pass over all subjects: the entry whose category_id equals the user's category gives
        // the question prefix, and entries whose pid equals it become choices; with user category
        // 7, entry 7 gives the name and every entry with pid 7 becomes a button.
        mAllSubject = SubjectUtil.getInstance().getSubjectBeanList(mActivity);
        // Refilled, not appended to, when initData runs again (the back arrow, a new view).
        mSubjectList.clear();
        for (int i = 0; i < mAllSubject.size(); i++) {
            if (mAllSubject.get(i).getCategory_id() == mDatasBean.getUser().getUserCategory()) {
                mQuestionStr.append(mAllSubject.get(i).getCategory_name());
            }
            if (mAllSubject.get(i).getPid() == mDatasBean.getUser().getUserCategory()) {
                mSubjectList.add(mAllSubject.get(i));
            }
        }
        //判断为几年级，显示相应的科目
        if (mSubjectList.size() == 1) {
            mBtnSubjectMathematics.setVisibility(View.VISIBLE);
            mBtnSubjectPhysics.setVisibility(View.GONE);
            mBtnSubjectChemistry.setVisibility(View.GONE);
            mBtnSubjectBiology.setVisibility(View.GONE);
            mBtnSubjectEnglish.setVisibility(View.GONE);
        } else if (mSubjectList.size() == 3) {
            mBtnSubjectMathematics.setVisibility(View.VISIBLE);
            mBtnSubjectPhysics.setVisibility(View.VISIBLE);
            mBtnSubjectChemistry.setVisibility(View.VISIBLE);
            mBtnSubjectBiology.setVisibility(View.GONE);
            mBtnSubjectEnglish.setVisibility(View.GONE);
        } else if (mSubjectList.size() == 5) {
            mBtnSubjectMathematics.setVisibility(View.VISIBLE);
            mBtnSubjectPhysics.setVisibility(View.VISIBLE);
            mBtnSubjectChemistry.setVisibility(View.VISIBLE);
            mBtnSubjectBiology.setVisibility(View.VISIBLE);
            mBtnSubjectEnglish.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, so the city check in onViewClicked sees the student info as
        // it is after returning from another screen.
        mDatasBean = ObjectUtil.getInstance().getStudentInfo(mActivity);
    }


    @Override
    public void onSuccess(Object data, int requestId) {
        super.onSuccess(data, requestId);
        switch (requestId) {
            case REQUEST_ID_GET_UNPAY_CHECK:
                //判断有无未支付订单
                String orderNo = ((TakeOrderBean) data).getDatas().getOrderNo();
                LogUtil.d(TAG, "未支付订单orderNo＝" + orderNo);
                // A null or empty number means no unpaid order and nothing changes; otherwise the
                // number is kept and its detail screen opens at once.
                if (!TextUtils.isEmpty(orderNo)) {
                    mUnPayCheckNo = orderNo;
                    UIHelper.showAskQuestionDetailActivity(getActivity(), orderNo);
                }
                break;
        }
    }

    @Override
    public void onFailure(Throwable throwable, int requestId) {
        super.onFailure(throwable, requestId);
    }


    @Override
    protected int getContentView() {
        return R.layout.fragment_select_subject;
    }


    //科目的下标
    //数学——0，物理1——，化学2——，生物3——，英语4——

    @OnClick({R.id.btn_subject_mathematics, R.id.btn_subject_physics,
            R.id.btn_subject_chemistry, R.id.btn_subject_biology, R.id.btn_subject_english,
            R.id.btn_tutor_offline_channel, R.id.btn_tutor_online_channel})
    public void onViewClicked(View view) {
        // Checked before the switch, so with an unpaid order in ask mode no subject or channel is
        // handled at all.
        if (reason == SELECT_SUBJECT_FOR_ASK && mUnPayCheckNo != null) {//有未支付订单时直接跳转到该订单
            UIHelper.showAskQuestionDetailActivity(getActivity(), mUnPayCheckNo);
            return;
        }

        switch (view.getId()) {
            case R.id.btn_subject_mathematics: //是一个带有name的bean,直接传名称
                // Button n reads entry n, which relies on initData showing only buttons that have
                // a matching entry.
                switchType(mSubjectList.get(0).getCategory_id(), mSubjectList.get(0).getCategory_name());
                break;
            case R.id.btn_subject_physics:
                switchType(mSubjectList.get(1).getCategory_id(), mSubjectList.get(1).getCategory_name());
                break;
            case R.id.btn_subject_chemistry:
                switchType(mSubjectList.get(2).getCategory_id(), mSubjectList.get(2).getCategory_name());
                break;
            case R.id.btn_subject_biology:
                switchType(mSubjectList.get(3).getCategory_id(), mSubjectList.get(3).getCategory_name());
                break;
            case R.id.btn_subject_english:
                switchType(mSubjectList.get(4).getCategory_id(), mSubjectList.get(4).getCategory_name());
                break;
            //辅导频道
            case R.id.btn_tutor_online_channel: //在线频道
                // The channel type is passed on unchanged in the event; online uses 3 and offline
                // 4.
                goToTutorChannel(3);
                break;
            case R.id.btn_tutor_offline_channel://离线频道
                LogUtil.d(TAG, "mDatasBean.getUser().getCityId()=" + mDatasBean.getUser().getCityId()
                        + " AccountUtils.getCurrentDefaultCityId()=" + AccountUtils.getCurrentDefaultCityId());
                // A city id of zero or below opens address management instead of posting, and this
                // fragment stays open.
                if (mDatasBean.getUser().getCityId() <= 0) {//如果没有城市添加城市
                    UIHelper.showAddressManagementActivity(mContext);
                } else {
                    goToTutorChannel(4);
                }
                break;
        }
    }

    public void switchType(int categoryId, String subjectName) {
        // Stored first so the question path and a later channel click both use it.
        mCategoryId = categoryId;

        // In tutoring mode the subject is only remembered; the screen swaps to the channel buttons
        // and the event waits for a channel click.
        if (reason == SELECT_SUBJECT_FOR_TUTOR) {//辅导频道
            mLlTutorChannelContainer.setVisibility(View.VISIBLE);
            mLlSubject.setVisibility(View.GONE);
            mTvTypeTitle.setVisibility(View.GONE);
            mMainToolBar.setLeftTitleVisibility(View.VISIBLE);
        } else { //这是提问页面，直接去提问
            goToQuestion(subjectName);
        }
    }


    private void goToQuestion(String subjectName) {
        // Appends to the prefix built in initData.
        mQuestionStr.append(subjectName);
        QuestionEvent event = new QuestionEvent();
        event.categoryId = mCategoryId;
        event.questionName = mQuestionStr.toString();
        EventManager.post(event);
        mStudentActivity.exitHeadInner2Fragment();
    }

    //去往辅导频道
    private void goToTutorChannel(int channelType) {
        // The category is saved in AccountUtils before the event is posted.
        AccountUtils.putTutorCategoryId(mCategoryId);
        TutorChannelEvent event = new TutorChannelEvent();
        event.channelType = channelType;
        event.categoryId = mCategoryId;
        EventManager.post(event);
        mStudentActivity.exitHeadInner2Fragment();
    }


}
