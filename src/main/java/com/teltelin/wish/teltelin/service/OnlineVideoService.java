/*
 * Runs one online tutoring video call for either a student or a teacher, with the role fixed in
 * onCreate from the stored login type. onCreate loads the matching profile and registers RongCloud
 * user-info and call callbacks. For teachers it also listens for incoming calls and starts a
 * 30-minute wait timer. A connected call starts the chat WebSocket for teachers (students open it
 * from onStartCommand) and a 90-minute talk timer. Disconnects, timeouts, queue failures and an
 * "end" socket message lead either to an "end" message to the backend or to stopSelf, and
 * onDestroy releases everything; timer, EventBus and socket-callback work is all brought onto the
 * main thread.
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
import android.view.SurfaceView;

import com.teltelin.wish.teltelin.IWebSocketCallBack;
import com.teltelin.wish.teltelin.IWebSocketService;
import com.teltelin.wish.teltelin.bean.BaseImInfoBean;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.event.ImEvent;
import com.teltelin.wish.teltelin.event.OnlineTalkEvent;
import com.teltelin.wish.teltelin.event.WebSocketEvent;
import com.teltelin.wish.teltelin.http.CommonRequestManager;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.ToastUtil;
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

/**
 * Description
 * 在线聊天service
 */

public class OnlineVideoService extends Service {
    private static final String TAG = OnlineVideoService.class.getSimpleName();
    /**
     * Binder for the chat socket, set only when a WebSocketEvent reports the connection and
     * cleared in stopTalkWebSocket; whether it is null decides if a hang-up notifies the backend
     * or stops the service directly.
     */
    private IWebSocketService mIOnlineTalkService;
    /**
     * Taken from the latest start intent and built into the socket URI; a teacher's socket is
     * opened later in onCallConnected with whatever value was last stored here.
     */
    private String mOrderNo;
    private HelperHandler mHelperHandler;
    /**
     * Set in onCreate, which runs before the first onStartCommand, so the role check there already
     * sees the real value.
     */
    private int mLoginType;//1：学生 2：老师
    private Context mContext;
    /**
     * Only one of the two profiles is loaded, matching mLoginType; the other stays null and
     * startTalkSocket reads only the matching one.
     */
    private TeacherBean.DatasBean mTeacherInfo;//老师个人信息
    private StudentBean.DatasBean mStudentInfo;//学生个人信息
    /**
     * Both limits are in seconds: 30 * 60 = 1800 for waiting and 90 * 60 = 5400 for talking,
     * compared against the tick count of a one-second interval.
     */
    private Disposable mDisposable;//最大通话disposable
    private static final int MAX_WAITING_TIME = 30 * 60;//最大等待时间
    private static final int MAX_TALKING_TIME = 90 * 60;//最大通话时间
    private Disposable mMaxWaitDisposable;//最大等待disposable

    @Nullable

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request overwrites the order number, so only the most recent order is used
        // for a socket opened afterwards.
        mOrderNo = intent.getStringExtra("orderNo");
        // Teachers do not open the socket here; theirs waits until the call actually connects.
        if (mLoginType == AccountUtils.LOGIN_STUDENT) {
            startTalkSocket();
        }
        // Not restarted after the process is killed: a restart would bring no intent to read.
        return START_NOT_STICKY;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "OnlineVideoService onCreate");
        mContext = this;
        // Created on the main thread here, so messages sent from binder callbacks are handled on
        // the main looper.
        mHelperHandler = new HelperHandler();
        // Registered before any socket is started so the WebSocketEvent announcing the connection
        // is not missed.
        EventManager.register(this);
        mLoginType = AccountUtils.getLoginType();
        if (mLoginType == AccountUtils.LOGIN_TEACHER) {
            mTeacherInfo = ObjectUtil.getInstance().getTeacherInfo(mContext);
            //监听  融云电话监听,只有老师端才需要
            setTeacherReceiverCallListener();
        } else {
            mStudentInfo = ObjectUtil.getInstance().getStudentInfo(mContext);
        }
        //用户信息提供者
        setUserInfo();
        //连接通话
        setCallListener();
        //老师端开启最大等待计时
        if (mLoginType == AccountUtils.LOGIN_TEACHER) {
            startMaxWaitTimer();
        }
        LogUtil.d(TAG, "onCreate mLoginType=" + mLoginType);
    }

    /**
     * 最大通话计时器 亦为超时计时器
     */
    private void startMaxTalkTimer() {
        // interval emits 0, 1, 2, … once per second; only the tick value is used, so remaining =
        // 5400 − value, e.g. tick 5399 leaves 1 and tick 5400 gives 0 and ends the call, roughly
        // 90 minutes after start.
        mDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .timeInterval()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Timed<Long>>() {
                    @Override
                    public void accept(Timed<Long> timed) throws Exception {
                        long time = MAX_TALKING_TIME - timed.value();
                        if (time <= 0) {
                            //暂停计时器
                            mDisposable.dispose();
                            mDisposable = null;
                            ToastUtil.showSingleShortToast("已超过本次最大通话时间,通话结束");
                            // Order matters: the backend is told first (or the service stops if no
                            // socket exists), then the RongCloud call is hung up, then listeners
                            // get the timeout event.
                            handleSocketMessage();
                            hangUp();
                            sendOverTimeEvent();
                        } else {
                            LogUtil.d(TAG, "最大通话时间time=" + time);
                        }
                    }
                });
    }

    /**
     * 最大等待计时器 亦为超时计时器
     */
    private void startMaxWaitTimer() {
        mMaxWaitDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .timeInterval()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Timed<Long>>() {
                    @Override
                    public void accept(Timed<Long> timed) throws Exception {
                        // Same countdown as the talk timer with 1800 as the limit, so an
                        // unanswered teacher gives up after about 30 minutes.
                        long time = MAX_WAITING_TIME - timed.value();
                        if (time <= 0) {
                            //暂停计时器
                            mMaxWaitDisposable.dispose();
                            mMaxWaitDisposable = null;
                            ToastUtil.showSingleShortToast("暂时没有学生接单,请稍后试");
                            // The event goes out before callDisconnect, because stopping the
                            // service unregisters it from the event bus in onDestroy.
                            sendOverTimeEvent();
                            callDisconnect();
                        } else {
                            LogUtil.d(TAG, "最大等待剩余时间time=" + time);
                        }
                    }
                });
    }

    private void stopMaxTalkTimer() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    private void stopMaxWaitTimer() {
        LogUtil.d(TAG, "stopMaxWaitTimer");
        if (mMaxWaitDisposable != null) {
            mMaxWaitDisposable.dispose();
            mMaxWaitDisposable = null;
        }
    }

    /**
     * 等待或通话超时 事件发送
     */
    private void sendOverTimeEvent() {
        // Both the wait and the talk timeout set isOverWaitTime, so receivers cannot tell the two
        // apart from this event.
        OnlineTalkEvent event = new OnlineTalkEvent();
        event.isOverWaitTime = true;
        EventManager.post(event);
    }


    //用户信息提供者
    private void setUserInfo() {
        // The provider returns null at once; the name and avatar arrive later through
        // getBaseImInfo, which pushes them into RongIM's cache with refreshUserInfoCache.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

            @Override
            public UserInfo getUserInfo(String userId) {
                if (mLoginType == AccountUtils.LOGIN_TEACHER) {
                    //老师端获取学生信息
                    getBaseImInfo(userId, 1);
                } else {
                    //学生端获取老师信息
                    getBaseImInfo(userId, 2);
                }
                return null;
            }

        }, false);
    }

    //打开webserver聊天连接
    private void startTalkSocket() {
        Uri uri;
        if (mLoginType == AccountUtils.LOGIN_STUDENT) {
            // The second argument is the role code, 1 for student and 2 for teacher; students are
            // identified by user id, teachers by teacher id.
            uri = WebSocketHelper.getInstance().createOnlineTalkUri(mStudentInfo.getUser().getUserId(), 1, mOrderNo);
            WebSocketHelper.getInstance().startOnlineTalkService(uri, mContext);
        } else {
            uri = WebSocketHelper.getInstance().createOnlineTalkUri(mTeacherInfo.getUser().getTeacherId(), 2, mOrderNo);
            WebSocketHelper.getInstance().startOnlineTalkService(uri, mContext);
        }
    }

    /**
     * 停止通话时聊天服务
     */
    private void stopTalkWebSocket() {
        WebSocketHelper.getInstance().stopOnlineTalkService(mContext);
        // Clearing the binder makes any later handleSocketMessage fall back to stopping the
        // service.
        mIOnlineTalkService = null;
    }

    /**
     * socket事件处理
     */
    private void handleSocketMessage() {
        LogUtil.d(TAG,"handleSocketMessagem　IOnlineTalkService="+(mIOnlineTalkService==null));
        try {
            //挂断时 通过socket 通知后台
            if (mIOnlineTalkService != null) {
                // This branch does not stop the service itself; it only reports the end of the
                // call to the backend over the socket.
                mIOnlineTalkService.sendMessage("end");
            } else {
                // With no socket there is no backend to notify, so the session just ends.
                callDisconnect();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * WebSocketHelper中 EventBus回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WebSocketEvent webSocketEvent) {
        if (webSocketEvent != null) {
            LogUtil.d(TAG, "service成功启动　isConnectOnlineTalkService＝" + webSocketEvent.isConnectOnlineTalkService);
            // Once connected, a callback is registered so messages from the socket reach
            // WebSocketTalkCallBack.
            if (webSocketEvent.isConnectOnlineTalkService) {
                mIOnlineTalkService = WebSocketHelper.getInstance().getIOnlineTalkService();
                try {
                    mIOnlineTalkService.addCallBack(new WebSocketTalkCallBack());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (webSocketEvent.isQueueFail) {
                //结束通话
                callDisconnect();
            }
        }
    }


    private void getBaseImInfo(String userId, int imType) {
        CommonRequestManager.getInstance().getImInfo(TAG, userId, imType, new Consumer<BaseImInfoBean>() {
            @Override
            public void accept(BaseImInfoBean baseImInfoBean) throws Exception {
                // A code of 1 counts as success: the returned name and head URL become a UserInfo
                // for the requested id; any other code only shows the server message.
                if (baseImInfoBean.getCode() == 1) {
                    UserInfo userInfo = new UserInfo(userId, baseImInfoBean.getDatas().getName(), Uri.parse(baseImInfoBean.getDatas().getHead()));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                } else {
                    ToastUtil.showSingleShortToast(baseImInfoBean.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });

    }

    /**
     * 设置电话监听
     */
    private void setCallListener() {
        RongCallKit.setCustomerHandlerListener(new RongCallCustomerHandlerListener() {

            @Override
            public void onCallConnected(RongCallSession rongCallSession, SurfaceView localVideo) {
                LogUtil.d(TAG, "onCallConnected");
                // Only teachers open the socket and cancel the wait timer on connect; both roles
                // start the talk timer.
                if (mLoginType == AccountUtils.LOGIN_TEACHER) {
                    //老师端建立连接成功后 建立服务
                    startTalkSocket();
                    stopMaxWaitTimer();
                }
                startMaxTalkTimer();
            }

            @Override
            public void onCallDisconnected(RongCallSession rongCallSession, RongCallCommon.CallDisconnectedReason callDisconnectedReason) {
                LogUtil.d(TAG, "onCallDisconnected");
                //挂断电话
                handleSocketMessage();
                stopMaxTalkTimer();
            }

            @Override
            public void addMember(Context context, ArrayList<String> arrayList) {

            }

            @Override
            public List<String> handleActivityResult(int i, int i1, Intent intent) {
                return null;
            }

            @Override
            public void onRemoteUserInvited(String s, RongCallCommon.CallMediaType callMediaType) {

            }
        });
    }


    private void hangUp() {
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        // Without an active session there is nothing to hang up.
        if (session == null) return;
        RongCallClient.getInstance().hangUpCall(session.getCallId());
    }

    //老师接收监听
    private void setTeacherReceiverCallListener() {
        RongCallClient.setReceivedCallListener(new IRongReceivedCallListener() {
            @Override
            public void onReceivedCall(RongCallSession rongCallSession) {
                LogUtil.d(TAG, "onReceivedCall rongCallSession.getTargetId()=" + rongCallSession.getTargetId()
                        + " getCallId=" + rongCallSession.getCallId() + " getCallerUserId=" + rongCallSession.getCallerUserId());
                // The activity action is picked by media type: video calls open the single-video
                // screen, all others the single-audio screen.
                String action = rongCallSession.getMediaType().equals(RongCallCommon.CallMediaType.VIDEO) ? "io.rong.intent.action.voip.SINGLEVIDEO" : "io.rong.intent.action.voip.SINGLEAUDIO";
                Intent intent = new Intent(action);
                intent.putExtra("callSession", rongCallSession);
                intent.putExtra("callAction", RongCallAction.ACTION_INCOMING_CALL.getName());
                intent.putExtra("checkPermissions", true);
                // NEW_TASK is required because the activity is started from a service context;
                // setPackage keeps the intent inside this app.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setPackage(mContext.getPackageName());
                mContext.startActivity(intent);
            }

            @Override
            public void onCheckPermission(RongCallSession rongCallSession) {
                LogUtil.d(TAG, "onCheckPermission");
            }
        });
    }


    /**
     * 挂断电话
     */
    private void callDisconnect() {
        // stopSelf leads to onDestroy, where all cleanup happens, so every end path funnels
        // through here.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Every stop path ends here. The disconnect event goes out, then the socket, both timers and
        // the call listeners are released before unregistering from events.
        super.onDestroy();
        //视频通话断开
        ImEvent imEvent = new ImEvent();
        imEvent.isVideoCallDisconnect = true;
        EventManager.post(imEvent);

        stopTalkWebSocket();
        stopMaxTalkTimer();
        stopMaxWaitTimer();
        // The call listeners are global; left set, a later call would start sockets and timers here.
        RongCallKit.setCustomerHandlerListener(null);
        RongCallClient.setReceivedCallListener(null);
        EventManager.unregister(this);
        LogUtil.d(TAG, "onDestroy");
    }

    /**
     * Moves socket callbacks onto the main looper so service state is changed from one thread
     * only.
     */
    class HelperHandler extends Handler {
        public static final int MSG_STOP_TALK_SERVICE = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_STOP_TALK_SERVICE) {
                callDisconnect();
            }
        }
    }

    /**
     * Binder stub given to the socket service; its handMessage may run on a binder thread, so it
     * only posts to the handler.
     */
    public class WebSocketTalkCallBack extends IWebSocketCallBack.Stub {
        @Override
        public void handMessage(String message) throws RemoteException {
            LogUtil.d(TAG, "WebSocketTalkCallBack message=" + message);
            // Messages other than "end" are only logged; the null check covers callbacks arriving
            // after the handler field is unset.
            if (mHelperHandler != null && "end".equals(message)) {
                mHelperHandler.sendEmptyMessage(HelperHandler.MSG_STOP_TALK_SERVICE);
            }

        }
    }
}
