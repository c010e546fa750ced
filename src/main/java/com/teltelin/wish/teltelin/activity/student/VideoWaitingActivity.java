/*
 * Runs the student side of a live queue for a voice or video session in one category. On the first
 * resume it starts a queue socket service through WebSocketHelper. When a WebSocketEvent reports
 * that service connected, a WebSocketQueueCallBack is added to it, and the callback parses server
 * messages and hands UI work to HelperHandler. An "accept_success" message stores the teacher id
 * and leads to a teacher-info request whose reply shows the confirm view; confirming creates an
 * order, whose reply tells the server "<teacherId>_success_<orderNo>", stops the socket and
 * connects the IM client. An ImEvent then posts a sticky AskOrderEvent for type 1 or starts
 * PayVideoService for type 2, and closes the screen; mCurQueueStatus, mTeacherId and mOrderNo
 * carry state between these steps.
 */
package com.teltelin.wish.teltelin.activity.student;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.TelteLinApplication;
import com.teltelin.wish.teltelin.IWebSocketCallBack;
import com.teltelin.wish.teltelin.IWebSocketService;
import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.bean.OrderBean;
import com.teltelin.wish.teltelin.bean.student.AskQuestionTeacherBean;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.event.AskOrderEvent;
import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.event.ImEvent;
import com.teltelin.wish.teltelin.event.WebSocketEvent;
import com.teltelin.wish.teltelin.http.CommonRequestManager;
import com.teltelin.wish.teltelin.http.StudentRequestManager;
import com.teltelin.wish.teltelin.im.RongYunImManager;
import com.teltelin.wish.teltelin.service.PayVideoService;
import com.teltelin.wish.teltelin.util.ImageLoader;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.util.WebSocketHelper;
import com.teltelin.wish.teltelin.view.MainToolBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:实时在线排队页面
 */

public class VideoWaitingActivity extends BaseActivity {
    /**
     * Extra keys that actionStart writes into the bundle and initBundle reads back.
     */
    public static final String KEY_CATEGORY_ID = "categoryId";
    public static final String KEY_QUESTION_NAME = "questionName";
    private static final String TAG = "VideoWaitingActivity";
    private static final String KEY_VIDEO_TYPE = "type";

    /**
     * Codes that WebSocketQueueCallBack sends to HelperHandler, one for each server message it
     * recognises.
     */
    private static final int MSG_QUEUE_CHECKED = 1;//收到教师接单
    private static final int MSG_QUEUE_ACCEPT = 2;//教师确认接单
    private static final int MSG_QUEUE_SUCCESS = 3;//连接成功
    private static final int MSG_QUEUE_FAIL = 4;//连接失败

    @BindView(R.id.tv_teacher_name)
    TextView mTvTeacherName;
    @BindView(R.id.tv_teacher_good_at)
    TextView mTvTeacherGoodAt;
    @BindView(R.id.main_bar)
    MainToolBar mMainToolBar;
    @BindView(R.id.ll_queue_start_container)
    LinearLayout mLlQueueStartContainer;
    @BindView(R.id.ll_queue_checked_container)
    LinearLayout mLlQueusCheckedContainer;
    @BindView(R.id.iv_teacher_icon)
    ImageView mIvTeacherIcon;
    @BindView(R.id.rating_bar_teacher_appraisal)
    RatingBar mRb;
    @BindView(R.id.tv_teacher_duration)
    TextView mTvTeacherDuration;
    @BindView(R.id.ll_pay_for_minute)
    LinearLayout mLlPayForMinute;
    @BindView(R.id.tv_pay_for_minute)
    TextView mTvPayForMinute;
    @BindView(R.id.tv_max_price)
    TextView mTvMaxPrice;
    @BindView(R.id.ll_good_at_container)
    LinearLayout mLlGoodAtContainer;
    @BindView(R.id.ll_duration_time_container)
    LinearLayout mDurationContainer;

    /**
     * 1:开始排队
     * 2:排队中确认教师
     * 3:开始连接接单
     * 4:本次接单成功
     * 5:本次接单失败
     * -1:网络问题
     */
    private int mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_START;
    /**
     * Read from the extras with a default of 0, then sent with the queue URI, the order request
     * and the teacher-info request.
     */
    private int mCategoryId;
    private String mQuestionName;
    /**
     * Set only by the teacher-info reply; while it is null, changeUIStatus switches containers but
     * fills no teacher details.
     */
    private AskQuestionTeacherBean mTeacherBean;
    /**
     * Request ids let onSuccess tell the two replies apart; both requests are made under TAG,
     * which onDestroy passes to dispose.
     */
    private static final int REQUEST_ID_CREATE_QUESTION_ORDER = 1;//创建实时在线听课订单
    private static final int REQUEST_ID_GET_QUEUE_TEACHER_INFO = 2;//获取即将接单的老师信息
    /**
     * Non-null once startQueueWebSocket has run, which is what onResume checks to avoid starting
     * the queue twice.
     */
    private HelperHandler mHelperHandler;
    /**
     * Set when the queue service reports connected and cleared by stopQueueWebSocket, so sends
     * before connection or after stopping are dropped.
     */
    private IWebSocketService mWebSocketService;
    private StudentBean.DatasBean studentInfo;
    /**
     * Third "_" field of an "accept_success" message; used in the refuse and success replies, the
     * order, the teacher-info request and the IM connect.
     */
    private String mTeacherId;
    /**
     * 1 for voice, 2 for video; it decides which price rows are hidden and what happens after the
     * IM connection succeeds.
     */
    private int mType;
    /**
     * Taken from the create-order reply and passed on to AskOrderEvent or PayVideoService.
     */
    private String mOrderNo;

    /**
     * The title becomes the question name, shown in the toolbar as "<title>频道".
     */
    public static void actionStart(Context context, String title, int categoryId, int type) {
        Intent intent = new Intent(context, VideoWaitingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CATEGORY_ID, categoryId);
        bundle.putString(KEY_QUESTION_NAME, title);
        bundle.putInt(KEY_VIDEO_TYPE, type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets ImEvent and WebSocketEvent reach this screen; the initial status
        // shows the queue container.
        EventManager.register(this);
        changeUIStatus();
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        mCategoryId = bundle.getInt(KEY_CATEGORY_ID, 0);
        mQuestionName = bundle.getString(KEY_QUESTION_NAME);
        // No default is given, so a missing type reads as 0, which matches neither the voice nor
        // the video branch after connecting.
        mType = bundle.getInt(KEY_VIDEO_TYPE);
        LogUtil.d(TAG, "mCategoryId=" + mCategoryId + " mQuestionName=" + mQuestionName + " mType=" + mType);
        return super.initBundle(bundle);
    }

    @Override
    protected void initTitleBar() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(mQuestionName).append("频道");
        mMainToolBar.setMainTitle(stringBuffer.toString());
        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_video_waiting;
    }

    @Override
    protected void initData() {
        super.initData();
        // Dereferenced later for the user id and IM token, so it must be present before onResume
        // starts the queue.
        studentInfo = ObjectUtil.getInstance().getStudentInfo(this);
    }

    @Override
    public void onResume() {
        // Only the first resume starts the queue socket service (mHelperHandler is set then). It
        // runs until this screen ends or stops it itself, so a later return to the foreground
        // does not join the queue again.
        super.onResume();
        //建立服务器连接
        if (mHelperHandler == null) {
            startQueueWebSocket();
        }
    }

    @Override
    public void onSuccess(Object data, int requestId) {
        super.onSuccess(data, requestId);
        // The success reply, e.g. teacher "42" and order "A100" giving "42_success_A100", is sent
        // before stopQueueWebSocket, because that clears mWebSocketService and later sends are
        // dropped.
        if (requestId == REQUEST_ID_CREATE_QUESTION_ORDER) {
            StringBuffer sbOrder = new StringBuffer();
            final OrderBean orderBean = (OrderBean) data;
            mOrderNo = orderBean.getDatas().getOrderNo();
            sbOrder.append(mTeacherId).append("_success_").append(mOrderNo);
            handleQueueOrder(sbOrder.toString());
            //与服务器断开连接
            stopQueueWebSocket();
            // Connects with the student's IM token to the chosen teacher, passing the session
            // type.
            RongYunImManager.getInstance().connect(mContext, studentInfo.getUser().getImToken(), mTeacherId, mType);
        } else if (requestId == REQUEST_ID_GET_QUEUE_TEACHER_INFO) {//获取老师具体信息
            AskQuestionTeacherBean teacherBean = (AskQuestionTeacherBean) data;
            // Stores the teacher details app-wide through ObjectUtil as well as keeping them here.
            ObjectUtil.getInstance().setTargetTeacherInfo(TelteLinApplication.getContext(), teacherBean.getDatas());
            this.mTeacherBean = teacherBean;
            LogUtil.d(TAG, "bean.toString=" + teacherBean.toString());
            // The callback has already set the status to CHECKED, so this call fills the teacher
            // panel.
            changeUIStatus();
        }
    }

    @OnClick({R.id.iv_refuse, R.id.iv_connect, R.id.btn_cancel})
    public void onViewClicked(View view) {
        StringBuffer stringBuffer = new StringBuffer();
        switch (view.getId()) {
            case R.id.iv_refuse://拒绝
                // Refusing replies "<teacherId>_fail", e.g. "42_fail", and returns to the queue
                // view; the socket stays open.
                mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_START;
                stringBuffer.append(mTeacherId).append("_fail");
                handleQueueOrder(stringBuffer.toString());
                changeUIStatus();
                break;
            case R.id.iv_connect://确认
                // The layout is left unchanged here; the flow continues in onSuccess when the
                // order reply arrives.
                mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_ACCEPT;
                sureToConnect();

                break;
            case R.id.btn_cancel://取消
                // Cancelling stops the socket before finishing; onDestroy stops it again.
                mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_START;
                changeUIStatus();
                stopQueueWebSocket();
                finish();
                break;
        }
    }

    private void sureToConnect() {
        // Creates the order from the student id, the accepted teacher, the category and the type.
        StudentRequestManager.getInstance().createQuestionOrder(TAG, REQUEST_ID_CREATE_QUESTION_ORDER,
                studentInfo.getUser().getUserId(), mTeacherId, mCategoryId, mType, this);
    }

    private void changeUIStatus() {
        // Only START and CHECKED change the layout; any other status leaves the current views as
        // they are.
        switch (mCurQueueStatus) {
            case WebSocketHelper.QUEUE_STATUS_START://开始排队
                mLlQueusCheckedContainer.setVisibility(View.GONE);
                mLlQueueStartContainer.setVisibility(View.VISIBLE);
                break;
            case WebSocketHelper.QUEUE_STATUS_CHECKED://排队中确认教师
                mLlQueusCheckedContainer.setVisibility(View.VISIBLE);
                mLlQueueStartContainer.setVisibility(View.GONE);
                if (mTeacherBean != null) {
                    ImageLoader.displayCircle(mContext, mIvTeacherIcon, mTeacherBean.getDatas().getHeadImage());
                    mTvTeacherName.setText(mTeacherBean.getDatas().getTeachername());
                    mRb.setRating(mTeacherBean.getDatas().getScore());
                    // Voice hides the good-at, duration and price rows; otherwise, e.g. basePrice
                    // 2 and maxPrice 60, the row shows "2元起" and "(封顶60元)".
                    if (mType == 1) {//音频
                        mLlGoodAtContainer.setVisibility(View.GONE);
                        mDurationContainer.setVisibility(View.GONE);
                        mLlPayForMinute.setVisibility(View.GONE);
                    } else {
                        mLlPayForMinute.setVisibility(View.VISIBLE);
                        mTvPayForMinute.setText(mTeacherBean.getDatas().getBasePrice()+"元起");
                        mTvMaxPrice.setText(String.format("(封顶%s元)", mTeacherBean.getDatas().getMaxPrice()));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 建立连接完成后
     * 进入对话界面
     * 结束此界面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ImEvent event) {
        // On success, type 1 posts a sticky AskOrderEvent, so a subscriber registering later still
        // gets it; type 2 starts PayVideoService with order, teacher and student ids; both then
        // finish.
        if (event.isConnectSuccess) {
            if (mType == 1) {
                AskOrderEvent askOrderEvent = new AskOrderEvent();
                askOrderEvent.askOrderNo = mOrderNo;
                askOrderEvent.categoryId = mCategoryId;
                askOrderEvent.type = mType;
                EventManager.postSticky(askOrderEvent);
            } else if (mType == 2) {
                //启动视频服务
                Intent service = new Intent(mContext, PayVideoService.class);
                service.putExtra("orderNo", mOrderNo);
                service.putExtra("teacherId", mTeacherId);
                service.putExtra("studentId", studentInfo.getUser().getUserId());
                mContext.startService(service);
            }
            finish();
        } else {
            mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_DEFAULT;
            changeUIStatus();
        }
    }

    /**
     * 服务器连接状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WebSocketEvent event) {
        if (event == null) {
            return;
        }
        LogUtil.d(TAG, "service成功启动");
        // Without adding this callback no server message would reach this screen; a
        // RemoteException is only printed.
        if (event.isConnectQueueService) {
            mWebSocketService = WebSocketHelper.getInstance().getIQueueService();
            try {
                mWebSocketService.addCallBack(new WebSocketQueueCallBack());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (event.isQueueFail) {
            // A failed queue shows a toast and closes the screen.
            ToastUtil.showSingleShortToast("本次抢单失败，请重试");
            finish();
        }
    }


    /**
     * 开启服务器连接
     */
    private void startQueueWebSocket() {
        //type (1:接单语音，2:接单视频)
        Uri uri = WebSocketHelper.getInstance()
                .createQueueUri(studentInfo.getUser().getUserId(), WebSocketHelper.TYPE_USER_STUDENT, mType, mCategoryId, "");
        // The URI is built from the student id, the student user type, the session type, the
        // category and an empty last argument.
        LogUtil.d(TAG, "startQueueWebSocket uri=" + uri.toString());
        WebSocketHelper.getInstance().startSocketService(uri, WebSocketHelper.TYPE_USER_STUDENT, mContext);
        // Created on the main thread, so its messages run there.
        mHelperHandler = new HelperHandler();
    }


    /**
     * 向服务器发送数据
     */
    private void handleQueueOrder(String msg) {
        try {
            // Messages are dropped while no service is connected, and a RemoteException is
            // printed, not rethrown.
            if (mWebSocketService != null) {
                mWebSocketService.sendMessage(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止WebSocket连接
     */
    private void stopQueueWebSocket() {
        // Cleared first so that no later handleQueueOrder call reaches the stopped service.
        mWebSocketService = null;
        WebSocketHelper.getInstance().stopQueueService(mContext);
    }

    /**
     * 获取即将接单老师信息
     */
    private void getAskQuestionOrderTeacherInfo() {
        // Asks for the accepted teacher's details; the reply is handled in onSuccess.
        StudentRequestManager.getInstance().getQueueTeacherInfo(TAG, REQUEST_ID_GET_QUEUE_TEACHER_INFO,
                mTeacherId, mCategoryId, this);
    }

    @Override
    protected void onDestroy() {
        // Stops the socket, disposes the requests made under TAG, unregisters from events, then
        // drops queued handler messages so none runs after destroy.
        stopQueueWebSocket();
        CommonRequestManager.getInstance().dispose(TAG);
        StudentRequestManager.getInstance().dispose(TAG);
        EventManager.unregister(this);
        mHelperHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Does the UI-side work for each queue code on the main thread.
     */
    class HelperHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_QUEUE_CHECKED:
                    getAskQuestionOrderTeacherInfo();
                    break;
                case MSG_QUEUE_ACCEPT:
                    ToastUtil.showSingleShortToast("教师确认接单");
                    break;
                case MSG_QUEUE_SUCCESS:
                    ToastUtil.showSingleShortToast("教师学生连接成功,开启对话");
                    // The socket is stopped, but the screen stays open.
                    stopQueueWebSocket();
                    break;
                case MSG_QUEUE_FAIL:
                    ToastUtil.showSingleShortToast("本次连接失败");
                    stopQueueWebSocket();
                    // Resets to the queue view and closes the screen.
                    mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_START;
                    changeUIStatus();
                    finish();
                    break;
            }
        }
    }

    /**
     * Parses each server message, records the status and teacher id, and hands the follow-up to
     * mHelperHandler instead of touching views.
     */
    public class WebSocketQueueCallBack extends IWebSocketCallBack.Stub {

        @Override
        public void handMessage(String message) throws RemoteException {
            LogUtil.d(TAG, "message=" + message);
            if (TextUtils.isEmpty(message)) {
                return;
            }

            //接受教师message
            if (message.startsWith("accept_success")) {
                // "accept_success_42" splits into "accept", "success", "42"; any other count, such
                // as an id containing "_", is ignored.
                String[] split = message.split("_");
                if (split == null || split.length != 3) {
                    return;
                }
                mTeacherId = split[2];
                mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_CHECKED;
                mHelperHandler.sendEmptyMessage(MSG_QUEUE_CHECKED);
                return;
            }

            //教师连接接口连接成功
            if (message.equals("teacher_success")) {
                mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_SUCCESS;
                mHelperHandler.sendEmptyMessage(MSG_QUEUE_SUCCESS);
                return;
            }

            if (message.equals("teacher_fail")) {
                mCurQueueStatus = WebSocketHelper.QUEUE_STATUS_FAIL;
                mHelperHandler.sendEmptyMessage(MSG_QUEUE_FAIL);
                return;
            }

            if (message.equals("message_error")) {
                ToastUtil.showSingleShortToast("message_error");
                return;
            }
        }
    }
}
