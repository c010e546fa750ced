/*
 * Shows the ask-question screen, where a student picks a subject, sees how many students and
 * tutors are online, and then starts a free or a paid video wait. Each time the view is created,
 * and each time the back arrow is tapped, the subject picker is stacked on top through the student
 * home activity. A QuestionEvent delivered on the main thread carries the chosen subject name and
 * category id into fields. It also sets the toolbar title and requests the online counts, which
 * onSuccess writes into two text views. The two buttons then pass the stored name and id to the
 * video waiting screen.
 */
package com.teltelin.wish.teltelin.fragment.studentHomeModule;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.activity.student.StudentHomeActivity;
import com.teltelin.wish.teltelin.activity.teacher.TeacherHomeActivity;
import com.teltelin.wish.teltelin.base.BaseFragment;
import com.teltelin.wish.teltelin.bean.OnlineNumBean;
import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.event.student.QuestionEvent;
import com.teltelin.wish.teltelin.http.CommonRequestManager;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.util.WebSocketHelper;
import com.teltelin.wish.teltelin.view.MainToolBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发起提问
 */
public class AskQuestionFragment extends BaseFragment {
    /**
     * Used as the request tag when calling CommonRequestManager.
     */
    public static final String TAG = "AskQuestionFragment";

    /**
     * Lets onSuccess tell the online-count reply apart from any other reply the base class
     * forwards.
     */
    private static final int REQUEST_ID_GET_ONLINE_NUM = 1;

    @BindView(R.id.tb_title)
    MainToolBar mMainToolBar;
    @BindView(R.id.tv_student_online_num)
    TextView mTvStudentOnlineNum;
    @BindView(R.id.tv_tutor_online_num)
    TextView mTvTutorOnlineNum;

    /**
     * Filled in onAttach; at most one of the student and teacher references is non-null, depending
     * on which home activity hosts the fragment.
     */
    protected FragmentActivity mActivity;
    protected FragmentManager mFragmentManager;
    protected StudentHomeActivity mStudentActivity;
    protected TeacherHomeActivity mTeacherActivity;
    /**
     * Stay 0 and null until a QuestionEvent arrives, and the buttons pass whatever is stored at
     * click time.
     */
    private int mCategoryId;
    private String mQuestionName;

    @Override
    protected int getContentView() {
        return R.layout.activity_ask_option;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes for the whole fragment lifetime rather than the view's, paired with the
        // unregister in onDestroy.
        EventManager.register(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        if (mActivity instanceof StudentHomeActivity) {
            mStudentActivity = (StudentHomeActivity) context;
        } else if (mActivity instanceof TeacherHomeActivity) {
            mTeacherActivity = (TeacherHomeActivity) context;
        }
        mFragmentManager = mActivity.getSupportFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Opening the picker right after the view is built means the subject is chosen before the
        // question options are used.
        goToSelectSubjectFragment();
        return rootView;
    }

    @Override
    protected void initTitleBar() {
        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow reopens the subject picker instead of leaving this screen.
                goToSelectSubjectFragment();
            }
        });
    }

    public void goToSelectSubjectFragment() {
        // Only the student home can stack the picker; in the teacher home mStudentActivity is null.
        if (mStudentActivity == null) {
            return;
        }
        SelectSubjectFragment selectSubjectFragment = SelectSubjectFragment.newInstance(SelectSubjectFragment.SELECT_SUBJECT_FOR_ASK);
        // Hands both this fragment and the picker to the student home activity, which decides how
        // they are shown.
        mStudentActivity.displayHeadInner2Fragment(this, selectSubjectFragment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionEvent event) {
        if (null == event) {
            return;
        }
        // The subject name becomes the toolbar title, and the counts are fetched again for every
        // new selection.
        mQuestionName = event.questionName;
        mCategoryId = event.categoryId;
        mMainToolBar.setMainTitle(mQuestionName);
        getOnlineNum();
    }

    private void getOnlineNum() {
        CommonRequestManager.getInstance().getOnlineNum(TAG, REQUEST_ID_GET_ONLINE_NUM, this);
    }

    @OnClick({R.id.btn_free_question, R.id.btn_pay_video_audio})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_free_question:
                // Only the free path stores the category id in AccountUtils before the waiting
                // screen opens.
                AccountUtils.putCurAskCategoryId(mCategoryId);
                // Both branches open the same waiting screen and differ only in the
                // WebSocketHelper type constant.
                UIHelper.showVideoWaitingActivity(mActivity, mQuestionName, mCategoryId, WebSocketHelper.TYPE_VIDEO_FOR_FREE);
                break;
            case R.id.btn_pay_video_audio:
                UIHelper.showVideoWaitingActivity(mActivity, mQuestionName, mCategoryId, WebSocketHelper.TYPE_VIDEO_FOR_PAY);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(Object object, int requestId) {
        super.onSuccess(object, requestId);
        if (requestId == REQUEST_ID_GET_ONLINE_NUM) {
            OnlineNumBean onlineNumBean = (OnlineNumBean) object;
            // Each count gets the 人 suffix, so a studentNum of 12 shows as "12人".
            mTvStudentOnlineNum.setText(onlineNumBean.datas.studentNum + "人");
            mTvTutorOnlineNum.setText(onlineNumBean.datas.teacherNum + "人");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so no events reach the fragment after it is destroyed.
        EventManager.unregister(this);
    }
}
