/*
 * Runs the teacher's side of quick-answer order taking. Choosing free-question or paid video/audio
 * mode starts a queue WebSocket service for the selected courses. The server's text messages
 * arrive on a binder callback, which updates the queue status and the student and order fields,
 * then posts a code to a main-thread Handler that refreshes the screen, loads student info or
 * connects IM. The teacher's confirm and cancel buttons send replies over the same service. Once
 * the IM connection event arrives, a free order posts a sticky AskOrderEvent and a paid one starts
 * PayVideoService, and the screen then closes.
 */
package com.teltelin.wish.teltelin.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.TelteLinApplication;
import com.teltelin.wish.teltelin.IWebSocketCallBack;
import com.teltelin.wish.teltelin.IWebSocketService;
import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.bean.OnlineNumBean;
import com.teltelin.wish.teltelin.bean.teacher.AskQuestionStudentBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.event.AskOrderEvent;
import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.event.ImEvent;
import com.teltelin.wish.teltelin.event.WebSocketEvent;
import com.teltelin.wish.teltelin.http.CommonRequestManager;
import com.teltelin.wish.teltelin.http.TeacherRequestManager;
import com.teltelin.wish.teltelin.im.RongYunImManager;
import com.teltelin.wish.teltelin.service.PayVideoService;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.SubjectUtil;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.util.WebSocketHelper;
import com.teltelin.wish.teltelin.view.MainToolBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherOrderWorkbenchActivity extends BaseActivity {
    private static final String TAG = "TeacherOrderWorkbenchActivity";
    public static final String SELECT_COURSE = "select_course";
    /**
     * Task ids passed with each HTTP request so onSuccess can tell which response it received.
     */
    private static final int REQUEST_ID_ONLINE_NUMBER = 1;
    private static final int REQUEST_ID_GET_QUESTION_STUDENT_INFO = 2;

    /**
     * Codes the binder callback posts to HelperHandler so that view work happens on the main
     * thread.
     */
    private static final int MSG_QUEUE_CHECKED = 1;
    private static final int MSG_QUEUE_ACCEPT = 2;
    private static final int MSG_QUEUE_SUCCESS = 3;
    private static final int MSG_QUEUE_FAIL = 4;
    @BindView(R.id.tool_bar)
    MainToolBar mMainToolBar;
    @BindView(R.id.ll_queue_check_container)
    LinearLayout mOrderQueueCheck;
    @BindView(R.id.ll_order_queue_checked)
    LinearLayout mOrderQueueChecked;
    @BindView(R.id.ll_question_free_container)
    LinearLayout mLlQuestionFreeContainer;
    @BindView(R.id.ll_queue_start_container)
    LinearLayout mLlQueueStartContainer;
    @BindView(R.id.btn_accept_order)
    TextView mBtnAcceptOrder;
    @BindView(R.id.tv_tutor_online_num)
    TextView mtvTeacherOnlineNum;
    @BindView(R.id.tv_student_online_num)
    TextView mTvStuOnlineNum;
    @BindView(R.id.fl_confirm_container)
    FrameLayout mFlConfirmContainer;
    @BindView(R.id.tv_des)
    TextView tv_des;

    @BindView(R.id.btn_cancel_order)
    Button btn_cancle_order;
    @BindView(R.id.btn_confirm_order)
    Button btn_confirm_order;


    @BindView(R.id.ll_waiting_container)
    LinearLayout mLlWaitingContainer;
    @BindView(R.id.ll_student_info_container)
    LinearLayout mLlStudentInfoContainer;
    @BindView(R.id.tv_student_name)
    TextView mTvStudentName;
    @BindView(R.id.tv_study_course)
    TextView mTvStudyCourse;
    @BindView(R.id.tv_score)
    TextView mScore;
    @BindView(R.id.tv_order_money)
    TextView mOrderMoney;
    @BindView(R.id.tv_order_time)
    TextView mTvOrderTime;
    @BindView(R.id.ll_order_price)
    LinearLayout mLlOrderPrice;
    @BindView(R.id.ll_duration_time)
    LinearLayout mLlDurationTime;

    private ArrayList<String> mSelectCourses;
    /**
     * Selected course ids joined with "-", for example ["3","7","9"] becomes "3-7-9"; it is sent
     * in the queue URI and stays empty when no list was passed.
     */
    private StringBuffer courseStr = new StringBuffer();
    private HelperHandler mHelperHandler;
    /**
     * 1 for free questions, 2 for paid video/audio; it is set by the mode buttons and chooses the
     * queue URI, the visible price/duration rows and what happens after IM connects.
     */
    private int mType;
    /**
     * Set from a "match_success" message and used for the student-info request and the IM
     * connection.
     */
    private String mStudentId;
    /**
     * Taken from the "student_success" message and handed on to AskOrderEvent or PayVideoService.
     */
    private String mOrderNo;
    private int mCategoryId;
    private TeacherBean.DatasBean mTeacherInfo;
    private AskQuestionStudentBean mStudentBean;

    public static void actionStart(Context context, ArrayList<String> subjectIds) {
        Intent intent = new Intent(context, TeacherOrderWorkbenchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SELECT_COURSE, subjectIds);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        // Only the last id is appended without a trailing "-", so ["3","7"] gives "3-7" and not
        // "3-7-".
        mSelectCourses = bundle.getStringArrayList(SELECT_COURSE);
        if (mSelectCourses != null && !mSelectCourses.isEmpty()) {
            for (int i = 0; i < mSelectCourses.size(); i++) {
                if (i == mSelectCourses.size() - 1) {
                    courseStr.append(mSelectCourses.get(i));
                } else {
                    courseStr.append(mSelectCourses.get(i) + "-");
                }
            }
        }
        return super.initBundle(bundle);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the two @Subscribe handlers receive ImEvent and WebSocketEvent;
        // onDestroy unregisters.
        EventManager.register(this);
    }

    @Override
    protected void initTitleBar() {
        mMainToolBar.setMainTitle("快速答疑");
        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Needed later by startQueueWebSocket for the teacher id and by the IM connect for the
        // token.
        mTeacherInfo = ObjectUtil.getInstance().getTeacherInfo(mContext);
        setOnlineNum();
    }

    /**
     * Written on the binder thread by the socket callback and read on the main thread; while it is
     * DEFAULT the callback drops every incoming message.
     */
    private int mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_DEFAULT;

    @OnClick({R.id.btn_free_question, R.id.btn_pay_video_audio, R.id.btn_accept_order, R.id.btn_cancel_order, R.id.btn_confirm_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_free_question:
                mType = 1;
                handleFreeOrPayVieo();
                break;
            case R.id.btn_pay_video_audio:
                mType = 2;
                handleFreeOrPayVieo();
                break;
            case R.id.btn_accept_order:
                // Once queuing has started this button reads "停止接单"; resetting the status before
                // stopping makes any late socket messages be ignored.
                mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_DEFAULT;
                stopQueueWebSocket();
                changeUIStatus();
                setOnlineNum();
                break;
            case R.id.btn_cancel_order:
                mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_DEFAULT;
                // "match_fail" must go out before stopQueueWebSocket, because that call nulls
                // mWebSocketService and the message would otherwise be dropped.
                handleQueueOrder("match_fail");
                stopQueueWebSocket();
                changeUIStatus();
                break;
            case R.id.btn_confirm_order:
                // The status does not change here; it moves to ACCEPT only when the server replies
                // "match_accept_success".
                handleQueueOrder("match_accept");
                break;
            default:
                break;
        }

    }

    private void handleFreeOrPayVieo() {
        setOnlineNum();
        mLlQuestionFreeContainer.setVisibility(View.GONE);
        mLlQueueStartContainer.setVisibility(View.VISIBLE);
        // The status must leave DEFAULT before the socket starts, or the callback would discard
        // the server's first messages.
        mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_START;
        startQueueWebSocket();
        changeUIStatus();
    }


    /**
     * DEFAULT restores the mode-selection layout, and START, CHECKED and ACCEPT each switch
     * panels; SUCCESS and FAIL have no case, so the views stay as they were.
     */
    private void changeUIStatus() {
        if (mCurQueueStatus != WebSocketHelper.QUEUE_STATUS_DEFAULT) {
            switch (mCurQueueStatus) {
                case WebSocketHelper.QUEUE_STATUS_START:
                    mBtnAcceptOrder.setBackgroundResource(R.drawable.selector_button_orange_radius);
                    mBtnAcceptOrder.setText("停止接单");
                    tv_des.setVisibility(View.VISIBLE);
                    break;
                case WebSocketHelper.QUEUE_STATUS_CHECKED:
                    mOrderQueueCheck.setVisibility(View.GONE);
                    mOrderQueueChecked.setVisibility(View.VISIBLE);
                    mLlWaitingContainer.setVisibility(View.GONE);
                    mLlStudentInfoContainer.setVisibility(View.VISIBLE);
                    mFlConfirmContainer.setVisibility(View.VISIBLE);
                    // The bean is null until the student-info request succeeds; for example
                    // basePrice 10 and maxPrice 30 show "10-30元".
                    if (mStudentBean != null) {
                        mTvStudentName.setText(mStudentBean.getDatas().getUsername());
                        mTvStudyCourse.setText(SubjectUtil.getInstance().getSubjectName(mContext, mCategoryId));
                        mScore.setText(mStudentBean.getDatas().getScore() + "分");
                        String priceRange = mStudentBean.getDatas().getBasePrice() + "-" + mStudentBean.getDatas().getMaxPrice() + "元";
                        mOrderMoney.setText(priceRange);
                        String timeLimit = mStudentBean.getDatas().getLimitMins() + "-" + mStudentBean.getDatas().getMaxMins() + "分钟";
                        mTvOrderTime.setText(timeLimit);
                    }
                    // Price and duration rows apply only to paid video/audio orders.
                    if (mType == 2) {
                        mLlOrderPrice.setVisibility(View.VISIBLE);
                        mLlDurationTime.setVisibility(View.VISIBLE);
                    } else {
                        mLlOrderPrice.setVisibility(View.GONE);
                        mLlDurationTime.setVisibility(View.GONE);
                    }
                    break;
                case WebSocketHelper.QUEUE_STATUS_ACCEPT:
                    mLlStudentInfoContainer.setVisibility(View.GONE);
                    mLlWaitingContainer.setVisibility(View.VISIBLE);
                    mFlConfirmContainer.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            mOrderQueueCheck.setVisibility(View.VISIBLE);
            mOrderQueueChecked.setVisibility(View.GONE);
            mLlQuestionFreeContainer.setVisibility(View.VISIBLE);
            mLlQueueStartContainer.setVisibility(View.GONE);
            mBtnAcceptOrder.setBackgroundResource(R.drawable.selector_button_blue_radius);
            mBtnAcceptOrder.setText("开始接单");
            tv_des.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ImEvent event) {
        // A successful IM connection hands the order on according to mode and closes this screen;
        // a failed one drops back to the idle layout.
        if (event.isConnectSuccess) {
            if (mType == 1) {
                AskOrderEvent askOrderEvent = new AskOrderEvent();
                askOrderEvent.askOrderNo = mOrderNo;
                askOrderEvent.categoryId = mCategoryId;
                askOrderEvent.type = mType;
                EventManager.postSticky(askOrderEvent);
            } else if (mType == 2) {
                Intent intent = new Intent(mContext, PayVideoService.class);
                intent.putExtra("orderNo", mOrderNo);
                mContext.startService(intent);
            }
            finish();
        } else {
            mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_DEFAULT;
            changeUIStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WebSocketEvent event) {
        if (event != null) {
            LogUtil.d(TAG, "service成功启动");
            // The callback can only be registered after the queue service has connected, so
            // handMessage receives nothing until this event arrives.
            if (event.isConnectQueueService) {
                mWebSocketService = WebSocketHelper.getInstance().getIQueueService();
                try {
                    mWebSocketService.addCallBack(new WebSocketQueueCheckCallBack());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (event.isQueueFail) {
                ToastUtil.showSingleShortToast("本次抢单失败，请重试");
                stopQueueWebSocket();
                mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_DEFAULT;
                changeUIStatus();
            }
        }
    }

    @Override
    public void onSuccess(Object object, int taskId) {
        super.onSuccess(object, taskId);
        if (taskId == REQUEST_ID_ONLINE_NUMBER) {
            OnlineNumBean onlineNumBean = (OnlineNumBean) object;
            mTvStuOnlineNum.setText(String.format("%s人", onlineNumBean.datas.studentNum));
            mtvTeacherOnlineNum.setText(String.format("%s人", onlineNumBean.datas.teacherNum));
        } else if (taskId == REQUEST_ID_GET_QUESTION_STUDENT_INFO) {
            AskQuestionStudentBean askQuestionStudentBean = (AskQuestionStudentBean) object;
            // The matched student is stored app-wide before the screen shows the student's
            // details.
            ObjectUtil.getInstance().setTargetStudentInfo(TelteLinApplication.getContext(), askQuestionStudentBean.getDatas());
            mStudentBean = askQuestionStudentBean;
            LogUtil.d(TAG, "bean.toString=" + askQuestionStudentBean.toString());
            changeUIStatus();
        }
    }

    @Override
    public void onFailure(Throwable t, int taskId) {
        super.onFailure(t, taskId);
    }

    private IWebSocketService mWebSocketService;

    private void startQueueWebSocket() {
        // Requires mTeacherInfo from initData; the course string limits which questions the queue
        // offers.
        Uri uri = WebSocketHelper.getInstance().createQueueUri(mTeacherInfo.getUser().getTeacherId(),
                WebSocketHelper.TYPE_USER_TEACHER, mType, 0, courseStr.toString());
        WebSocketHelper.getInstance().startSocketService(uri, WebSocketHelper.TYPE_USER_TEACHER, mContext);
        // Created here, on the main thread, because the binder callback posts to it once messages
        // arrive; it is reused on later starts.
        if (mHelperHandler == null) {
            mHelperHandler = new HelperHandler();
        }
    }

    private void handleQueueOrder(String msg) {
        LogUtil.d(TAG, "handleQueueOrder message=" + msg);
        try {
            // Null before the queue service connects or after it is stopped, and then the message
            // is silently not sent.
            if (mWebSocketService != null) {
                mWebSocketService.sendMessage(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void stopQueueWebSocket() {
        // Clearing the reference first makes later handleQueueOrder calls do nothing.
        mWebSocketService = null;
        WebSocketHelper.getInstance().stopQueueService(mContext);
    }

    private void setOnlineNum() {
        CommonRequestManager.getInstance().getOnlineNum(TAG, REQUEST_ID_ONLINE_NUMBER, this);
    }

    private void getAskQuestionOrderStudentInfo() {
        TeacherRequestManager.getInstance().getQueueInfoUser(TAG, REQUEST_ID_GET_QUESTION_STUDENT_INFO, mStudentId, mCategoryId, this);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending HTTP requests tagged with this screen's TAG.
        CommonRequestManager.getInstance().dispose(TAG);
        EventManager.unregister(this);
        stopQueueWebSocket();
        if (mHelperHandler != null) {
            // Drops queued socket messages so none of them touches views after the activity is
            // gone.
            mHelperHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_teacher_order_workbench;
    }

    /**
     * Runs on the main looper and carries out on the UI what WebSocketQueueCheckCallBack has
     * already recorded in the fields.
     */
    class HelperHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_QUEUE_CHECKED:
                    // Saves the current category before requesting student info; the response then
                    // arrives in onSuccess, which redraws the CHECKED layout.
                    AccountUtils.putCurAskCategoryId(mCategoryId);
                    getAskQuestionOrderStudentInfo();
                    break;
                case MSG_QUEUE_ACCEPT:
                    ToastUtil.showSingleShortToast("教师确认接单");
                    changeUIStatus();
                    break;
                case MSG_QUEUE_SUCCESS:
                    // The queue socket is closed before IM connects; the result comes back as an
                    // ImEvent, handled in onMessageEvent(ImEvent).
                    stopQueueWebSocket();
                    ToastUtil.showSingleShortToast("教师学生连接成功,开启对话");
                    RongYunImManager.getInstance().connect(mContext, mTeacherInfo.getUser().getImToken(), mStudentId, mType);
                    break;
                case MSG_QUEUE_FAIL:
                    ToastUtil.showSingleShortToast("本次连接失败");
                    stopQueueWebSocket();
                    // The "student_fail" path sets FAIL, which has no UI case, so it is reset to
                    // DEFAULT here to restore the start layout.
                    mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_DEFAULT;
                    changeUIStatus();
                    break;
                default:
                    break;
            }
        }
    }


    public class WebSocketQueueCheckCallBack extends IWebSocketCallBack.Stub {

        @Override
        public void handMessage(String s) throws RemoteException {
            LogUtil.d(TAG, "message=" + s);
            //student_success 老师-匹配成功-学生，如:student_success_12345，"_"后面为orderNo
            //student_fail 老师-匹配失败-学生
            if (mCurQueueStatus == WebSocketHelper.QUEUE_STATUS_DEFAULT || TextUtils.isEmpty(s)) return;
            if (s.startsWith("match_success")) {
                // "match_success_12345_7" splits into four parts, giving student id "12345" and
                // category 7; any other number of parts is ignored.
                String[] ss = s.split("_");
                if (ss == null || ss.length != 4) {
                    return;
                }
                try {
                    mStudentId = ss[2];
                    mCategoryId = Integer.valueOf(ss[3]);
                    mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_CHECKED;
                    mHelperHandler.sendEmptyMessage(MSG_QUEUE_CHECKED);
                } catch (Exception e) {
                    mStudentId = null;
                    mCategoryId = -1;
                    LogUtil.d(TAG, "e.toString=" + e.toString());
                }
            } else if (s.equals("match_accept_success")) {
                mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_ACCEPT;
                mHelperHandler.sendEmptyMessage(MSG_QUEUE_ACCEPT);
            } else if (s.startsWith("student_success")) {
                // The order number is the text after the last underscore, so
                // "student_success_12345" gives "12345".
                mOrderNo = s.substring(s.lastIndexOf("_") + 1);
                LogUtil.d(TAG, "mOrderNo=" + mOrderNo);
                mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_SUCCESS;
                mHelperHandler.sendEmptyMessage(MSG_QUEUE_SUCCESS);
            } else if (s.equals("student_fail")) {
                // FAIL is set only briefly; the handler stops the queue and resets the status to
                // DEFAULT.
                mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_FAIL;
                mHelperHandler.sendEmptyMessage(MSG_QUEUE_FAIL);
            }
        }
    }
}
