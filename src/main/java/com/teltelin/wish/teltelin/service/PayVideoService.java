/*
 * Runs one paid video call as a started service. onCreate loads the login type and profile, and
 * then onStartCommand reads the order, teacher and student IDs and asks WebSocketHelper to open a
 * talk socket keyed by the user's ID and role. When the event bus reports that socket connected, a
 * callback is attached and, for students, the order's allowed minutes are fetched. A one-second
 * countdown starts only once both those minutes and a connected call are known. Expiry or a
 * dropped call sends "end" over the socket (or disconnects directly when unbound), and an "end"
 * arriving from the socket hangs up and stops the service.
 */
package com.teltelin.wish.teltelin.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.teltelin.wish.teltelin.IWebSocketCallBack;
import com.teltelin.wish.teltelin.IWebSocketService;
import com.teltelin.wish.teltelin.base.BaseContract;
import com.teltelin.wish.teltelin.bean.BaseImInfoBean;
import com.teltelin.wish.teltelin.bean.student.QuestionOrderInfoBean;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.event.ImEvent;
import com.teltelin.wish.teltelin.event.WebSocketEvent;
import com.teltelin.wish.teltelin.http.CommonRequestManager;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.util.WebSocketHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.Timed;
import io.rong.callkit.RongCallAction;
import io.rong.callkit.RongCallCustomerHandlerListener;
import io.rong.callkit.RongCallKit;
import io.rong.calllib.IRongReceivedCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayVideoService extends Service {

     private static final String TAG = "PayVideoService";
    /**
     * Passed as the request code to the order-info request; the listener does not look at it.
     */
    private static final int REQUEST_ID_GET_QUESTION_ORDER_INFO = 1;
    private Context mContext;
    private String mOrderNo;
    private IWebSocketService mITalkService;
    private boolean mIsTalkOverMinute = false;
    private HelperHandler mHelperHandler;
    private String mTeacherId;
    private String mStudentId;
    private int mLoginType;
    /**
     * This and isGetMaxMinute must both be true before startTimer builds the countdown;
     * onCallConnected and the order-info success set them, in either order.
     */
    private boolean isCallConnected = false;
    private boolean isGetMaxMinute = false;
    /**
     * Allowed talk time in seconds, derived from the order's maxMins.
     */
    private int maxTalkTime;
    /**
     * Subscription of the running countdown; null when none runs, which stopTimer checks.
     */
    private Disposable mDisposable;
    private StudentBean.DatasBean mStudentInfo;
    private TeacherBean.DatasBean mTeacherInfo;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read after onCreate has set mLoginType and the profile bean that startTalkSocket
        // dereferences, so the order of those callbacks matters.
        mOrderNo = intent.getStringExtra("orderNo");
        mTeacherId = intent.getStringExtra("teacherId");
        mStudentId = intent.getStringExtra("studentId");
        startTalkSocket();
        // Not restarted after the process is killed: a restart would bring no intent to read.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mHelperHandler = new HelperHandler();
        // Needed for onMessageEvent to receive WebSocketEvent; onDestroy unregisters.
        EventManager.register(this);
        mLoginType = AccountUtils.getLoginType();
        // Only teachers install an incoming-call listener; students load their profile instead,
        // which startTalkSocket reads.
        if(mLoginType==AccountUtils.LOGIN_TEACHER){
            mTeacherInfo = ObjectUtil.getInstance().getTeacherInfo(mContext);
            setTeacherReceiverCallListener();
        }else{
            mStudentInfo = ObjectUtil.getInstance().getStudentInfo(mContext);
        }
        setUserInfo();
        setCallListener();
        LogUtil.d(TAG, "onCreate mLoginType="+mLoginType);
    }

    /**
     * Called from both flag-setting paths; only the later of the two finds both flags true and
     * creates the countdown.
     */
    private void startTimer() {
        if (isCallConnected && isGetMaxMinute) {
            mDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .timeInterval()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Timed<Long>>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Timed<Long> o) throws Exception {
                            // Ticks are 0, 1, 2 … with the first one second after subscribing;
                            // with maxTalkTime 600, tick 600 gives time 0, about 601 seconds after
                            // start.
                            long time = maxTalkTime - o.value();
                            if (time <= 0) {
                                mIsTalkOverMinute = true;
                                // Disposed inside its own callback so no further ticks arrive
                                // before "end" goes out.
                                mDisposable.dispose();
                                mDisposable = null;
                                handleSocketMessage();
                            } else {
                                LogUtil.d(TAG, "time=" + time);
                            }
                        }
                    });
        }
    }

    /**
     * Does nothing when no countdown runs, so both onCallDisconnected and onDestroy can call it.
     */
    private void stopTimer() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }


    private void setUserInfo() {
        // The provider returns null at once; getBaseImInfo fetches the name and avatar
        // asynchronously and pushes them into the Rong cache later. Teachers query with type 1,
        // students with type 2.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String id) {
                if (mLoginType == AccountUtils.LOGIN_TEACHER) {
                    getBaseImInfo(id, 1);
                } else {
                    getBaseImInfo(id, 2);
                }
                return null;
            }
        }, false);
    }

    /**
     * 启动视频问答的WebSocket服务
     */
    private void startTalkSocket() {
        //生成Uri
        if (mLoginType == AccountUtils.LOGIN_STUDENT) {
            // Students connect with their user ID and type 1, teachers with their teacher ID and
            // type 2, both tagged with the order number.
            Uri uri = WebSocketHelper.getInstance().createTalkUri(mStudentInfo.getUser().getUserId(), 1,
                    mOrderNo);
            WebSocketHelper.getInstance().startTalkService(uri, mContext);
        } else {
            Uri uri = WebSocketHelper.getInstance().createTalkUri(mTeacherInfo.getUser().getTeacherId(), 2,
                    mOrderNo);
            WebSocketHelper.getInstance().startTalkService(uri, mContext);
        }


    }

    /**
     * 取消service
     */
    private void stopTalkWebSocket() {
        WebSocketHelper.getInstance().stopTalkService(mContext);
        // Cleared so a later handleSocketMessage falls back to callDisconnect.
        mITalkService = null;
    }

    /**
     * With a bound socket, only "end" is sent and the local hang-up waits for the "end"
     * WebSocketTalkCallBack receives; without one, the call is ended at once. A RemoteException is
     * only logged.
     */
    private void handleSocketMessage() {
        try {
            if (mITalkService != null) {
                mITalkService.sendMessage("end");
            } else {
                callDisconnect();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WebSocketEvent event) {
        if (event != null) {
            LogUtil.d(TAG, "service成功启动　isConnectOnlineTalkService＝"+event.isConnectOnlineTalkService);
            // The callback must be attached first, because TalkService drops incoming messages
            // while no callback is set.
            if (event.isConnectTalkService) {
                mITalkService = WebSocketHelper.getInstance().getITalkService();
                try {
                    mITalkService.addCallBack(new WebSocketTalkCallBack());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // The order limit is requested only after the socket is up, so on this path the
                // countdown cannot start before a live socket exists.
                getQuestionOrderInfo();
            } else if (event.isQueueFail) {
                // A WebSocketEvent with isQueueFail, as QueueService posts when a send finds no
                // open socket or retries run out, ends the call here.
                callDisconnect();
            }
        }
    }

    /**
     * 通过orderID获取此次视频问答的相关信息 ，比如：当前问答的规定时间
     */
    private void getQuestionOrderInfo() {
        int loginType = AccountUtils.getLoginType();
        // Only students with both IDs set request the limit; nothing else sets isGetMaxMinute, so
        // no countdown runs on the teacher side.
        if (loginType == AccountUtils.LOGIN_STUDENT && !TextUtils.isEmpty(mTeacherId)
                && !TextUtils.isEmpty(mStudentId)) {
            CommonRequestManager.getInstance().getQuestionOrderInfo(TAG,
                    REQUEST_ID_GET_QUESTION_ORDER_INFO, mOrderNo, mStudentId, mTeacherId, new BaseContract.IView() {
                        @Override
                        public void showLoading() {

                        }

                        @Override
                        public void hideLoading() {

                        }

                        @Override
                        public void onRequestStart(int requestCode) {

                        }

                        @Override
                        public void onSuccess(Object result, int requestCode) {
                            QuestionOrderInfoBean bean = (QuestionOrderInfoBean) result;
                            long maxMins = bean.getDatas().maxMins;
                            // Minutes to seconds: maxMins 15 gives 900.
                            maxTalkTime = (int) (maxMins * 60);
                            isGetMaxMinute = true;
                            // Runs the countdown only if the call is already connected; otherwise
                            // onCallConnected starts it.
                            startTimer();
                        }

                        // A failed request leaves isGetMaxMinute false, so the call runs with no
                        // countdown.
                        @Override
                        public void onFailure(Throwable t, int requestCode) {

                        }
                    });
        }
    }

    /**
     * 获取融云用户信息
     */
    private void getBaseImInfo(final String id, int type) {
        CommonRequestManager.getInstance().getImInfo(TAG, id,
                type,
                new Consumer<BaseImInfoBean>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull BaseImInfoBean baseImInfoBean) throws Exception {
                        // Code 1 is success; any other code shows the server's message as a toast
                        // and leaves the cache unchanged.
                        if (baseImInfoBean.getCode() != 1) {
                            ToastUtil.showSingleShortToast(baseImInfoBean.getMsg());
                        } else {
                            UserInfo user = new UserInfo(id, baseImInfoBean.getDatas().getName()
                                    , Uri.parse(baseImInfoBean.getDatas().getHead()));
                            // Refreshing the cache lets Rong show the user the provider first
                            // returned null for.
                            RongIM.getInstance().refreshUserInfoCache(user);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }


    private void setCallListener() {
        RongCallKit.setCustomerHandlerListener(new RongCallCustomerHandlerListener() {
            @Override
            public void onCallConnected(RongCallSession rongCallSession, SurfaceView surfaceView) {
                LogUtil.d(TAG, "onCallConnected");
                isCallConnected = true;
                // Pairs with the order-info success; whichever comes second starts the countdown.
                startTimer();
            }

            @Override
            public void onCallDisconnected(RongCallSession rongCallSession, RongCallCommon.CallDisconnectedReason callDisconnectedReason) {
                LogUtil.d(TAG, "onCallDisconnected");
                // Camera and microphone init errors get a hint to grant the permission in
                // settings.
                if(callDisconnectedReason==RongCallCommon.CallDisconnectedReason.INIT_VIDEO_ERROR){
                    ToastUtil.showSingleShortToast("请在设置中开启,相机权限");
                }else if(callDisconnectedReason==RongCallCommon.CallDisconnectedReason.INIT_MIC_ERROR){
                    ToastUtil.showSingleShortToast("请在设置中开启,录音权限");
                }
                // Every disconnect, whatever the reason, goes through handleSocketMessage before
                // the countdown is stopped.
                handleSocketMessage();
                stopTimer();
            }

            @Override
            public void onRemoteUserInvited(String s, RongCallCommon.CallMediaType callMediaType) {

            }

            @Override
            public void addMember(Context context, ArrayList<String> arrayList) {

            }

            @Override
            public List<String> handleActivityResult(int i, int i1, Intent intent) {
                return null;
            }
        });
    }

    /**
     * 老师端的接听回调
     */
    private void  setTeacherReceiverCallListener(){
        // Replaces the default incoming-call handling on the teacher side: each incoming call
        // opens Rong's single video or audio screen, chosen by media type.
        RongCallClient.setReceivedCallListener(new IRongReceivedCallListener() {
            @Override
            public void onCheckPermission(RongCallSession rongCallSession) {

            }

            @Override
            public void onReceivedCall(RongCallSession rongCallSession) {
                String action;
                if (rongCallSession.getMediaType().equals(RongCallCommon.CallMediaType.VIDEO)) {
                    action = "io.rong.intent.action.voip.SINGLEVIDEO";
                } else {
                    action = "io.rong.intent.action.voip.SINGLEAUDIO";
                }
                Intent intent = new Intent(action);
                intent.putExtra("callSession", rongCallSession);
                intent.putExtra("callAction", RongCallAction.ACTION_INCOMING_CALL.getName());
                intent.putExtra("checkPermissions", true);
                // NEW_TASK is required to start an activity from a Service context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Limits the implicit action to activities in this app's package.
                intent.setPackage(mContext.getPackageName());
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * 断开链接
     */
    private void callDisconnect() {
        // The active call is hung up first, which also closes its screen; stopSelf then leads to
        // onDestroy, which posts ImEvent and tears down the socket and timer.
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        if (session != null) RongCallClient.getInstance().hangUpCall(session.getCallId());
        stopSelf();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells event-bus subscribers the video call ended, before the socket and timer are torn
        // down.
        ImEvent imEvent = new ImEvent();
        imEvent.isVideoCallDisconnect = true;
        EventManager.post(imEvent);
        stopTalkWebSocket();
        stopTimer();
        // The call listeners are global; left set, a later call would start the timer here.
        RongCallKit.setCustomerHandlerListener(null);
        RongCallClient.setReceivedCallListener(null);
        EventManager.unregister(this);
        LogUtil.d(TAG, "onDestroy");
    }

    /**
     * Created in onCreate on the main thread, so its messages run there; it moves the "end"
     * received on a binder thread onto the main thread before hanging up.
     */
    class HelperHandler extends Handler {

        public static final int MSG_STOP_TALK_SERVICE = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_STOP_TALK_SERVICE) {
               callDisconnect();
                // Students are then shown the question detail screen for this order.
                if (AccountUtils.getLoginType() == AccountUtils.LOGIN_STUDENT) {
                    UIHelper.showAskQuestionDetailActivity(mContext, mOrderNo);
                }
            }
        }
    }

    /**
     * Registered with the talk socket service; handMessage runs on a binder thread, and only the
     * text "end" is acted on.
     */
    public class WebSocketTalkCallBack extends IWebSocketCallBack.Stub {

        @Override
        public void handMessage(String msg) throws RemoteException {
            LogUtil.d(TAG, "WebSocketTalkCallBack message=" + msg);
            //接收到 结束本次视频的聊天
            if (mHelperHandler != null && "end".equals(msg)) {
                mHelperHandler.sendEmptyMessage(HelperHandler.MSG_STOP_TALK_SERVICE);
            }
        }
    }
}
