/*
 * Runs a RongIM chat screen for an ask order. The screen is opened through an intent Uri that
 * carries targetId, title and the conversation type as its last path segment. onCreate reads the
 * Uri, clears old messages, shows the other side's name, avatar and subject, registers a RongIM
 * user info provider, starts a 60-second timer and removes the voice and video plugins. Ending the
 * talk goes through a websocket service. A sticky AskOrderEvent starts the service, and a
 * WebSocketEvent then supplies the IWebSocketService, which gets a callback attached. An "end"
 * message from that service posts MSG_STOP_TALK_SERVICE to HelperHandler. The handler stops
 * everything and then either cancels the order, if under a minute, or leaves the screen. EventBus
 * registration in onCreate and unregistration in onDestroy bound event delivery.
 */
package com.teltelin.wish.teltelin.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.teltelin.wish.teltelin.IWebSocketCallBack;
import com.teltelin.wish.teltelin.IWebSocketService;
import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.bean.BaseImInfoBean;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.event.AskOrderEvent;
import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.event.WebSocketEvent;
import com.teltelin.wish.teltelin.http.CommonRequestManager;
import com.teltelin.wish.teltelin.im.RongYunImManager;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.DialogHelper;
import com.teltelin.wish.teltelin.util.ImageLoader;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.SubjectUtil;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.util.WebSocketHelper;
import com.teltelin.wish.teltelin.view.MainToolBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.Timed;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationActivity extends FragmentActivity {
    private final static String TAG = "ConversationActivity";

    protected Context mContext;
    @BindView(R.id.mainToolBar)
    MainToolBar mMainToolBar;
    @BindView(R.id.iv_target)
    ImageView mIvTarget;
    @BindView(R.id.tv_target_name)
    TextView mTvTargetName;
    @BindView(R.id.tv_subject)
    TextView mTvSubject;
    private Unbinder mUnbinder;
    /**
     * Null until a WebSocketEvent reports the service as connected, and set back to null by
     * stopTalkWebSocket; the end button checks it to decide between sending "end" and closing
     * directly.
     */
    private IWebSocketService mITalkService;
    private int mLoginType;
    private StudentBean.DatasBean mStudentInfo;
    private TeacherBean.DatasBean mTeacherInfo;

    /**
     * 老师或学生Id
     */
    private String mTargetId;
    private String mTitle;
    private Conversation.ConversationType mConversationType;
    private RongExtension mRongExtension;
    /**
     * Seconds the timer counts down from; reaching zero marks the talk as lasting at least one
     * minute.
     */
    private static final int MAX_TALK_TIME = 60;
    private HelperHandler mHelperHandler;
    private String mOrderNo;
    /**
     * Copied from AskOrderEvent; when it equals 3 no talk websocket is started.
     */
    private int mType;
    private Disposable mDisposable;

    /*当前会话通话的时长是否已一分钟*/
    private boolean mIsTalkOverOneMinute = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.conversation);
        // Views must be bound before initData and initView, which write to the header views and
        // the toolbar.
        mUnbinder = ButterKnife.bind(this);
        initData();
        initView();
        mHelperHandler = new HelperHandler();
        //注册EventBus监听
        EventManager.register(this);
        // The extension view must be found before removeAudioVideo, which reads its plugin list.
        mRongExtension = findViewById(R.id.rc_extension);
        removeAudioVideo();
        if (mHelperHandler != null) {
            // Plugin removal also runs one second later through the handler and on every timer
            // tick, so any voice or video plugin present at those moments is also taken out.
            mHelperHandler.sendEmptyMessageDelayed(HelperHandler.MSG_REMOVE_VIDEO_AUDIO, 1000L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void removeAudioVideo() {
        List<IPluginModule> pluginModules = mRongExtension.getPluginModules();
        for (int i = 0; i < pluginModules.size(); i++) {
            String moduleName = pluginModules.get(i).obtainTitle(mContext);
            // Plugins are matched by their displayed titles, voice chat and video chat; a plugin
            // whose title differs from these strings is kept.
            if (moduleName.equals("语音聊天") || moduleName.equals("视频聊天")) {
                mRongExtension.removePlugin(pluginModules.get(i));
            }
        }
    }

    private void initView() {
        // A missing or empty title query parameter falls back to the app name.
        if (TextUtils.isEmpty(mTitle)) {
            mMainToolBar.setMainTitle(mContext.getResources().getString(R.string.app_name));
        } else {
            mMainToolBar.setMainTitle(mTitle);
        }

        mMainToolBar.setRightTitleText("结束通话");
        mMainToolBar.setRightTitleColor(mContext.getResources().getColor(android.R.color.white));
        mMainToolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a connected service the screen does not close here; it closes only when the
                // service later delivers "end" and HelperHandler runs MSG_STOP_TALK_SERVICE.
                // Without a service the screen finishes at once.
                try {
                    if (mITalkService != null) {
                        mITalkService.sendMessage("end");
                    } else {
                        finish();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // Without a data Uri nothing below runs: mTargetId stays null, mLoginType stays 0 and no
        // timer starts, so startTalkWebSocket later matches no login type and starts no service.
        if (intent != null && intent.getData() != null) {
            mLoginType = AccountUtils.getLoginType();
            //获取会话Id
            getIntentInfo(intent);
            removeHistoryMessage();
            setTargetNameAndHead();
            setSubject();
            setUserInfo();
            startTimer();
        }
    }

    /**
     * 清除历史聊天记录
     */
    private void removeHistoryMessage() {
        // Always targets the PRIVATE conversation with mTargetId, whatever type the Uri named; the
        // outcome is only logged.
        RongIM.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, mTargetId, new RongIMClient.ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean aBoolean) {
                LogUtil.d(TAG, "removeHistoryMessage aBoolean=" + aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.d(TAG, "removeHistoryMessage errorCode=" + errorCode);
            }
        });
    }

    /**
     * 开启计时
     */
    private void startTimer() {
        // interval emits 0, 1, 2, … once per second after an initial one-second delay, and each
        // value is delivered on the main thread. Example: value 0 arrives at about 1 s and gives
        // time = 60 - 0 = 60; value 60 arrives at about 61 s and gives time = 0, which sets the
        // one-minute flag and stops the timer.
        mDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .timeInterval()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Timed<Long>>() {
                    @Override
                    public void accept(Timed<Long> longTimed) throws Exception {
                        long time = MAX_TALK_TIME - longTimed.value();
                        removeAudioVideo();
                        if (time <= 0) {
                            mIsTalkOverOneMinute = true;
                            // The first emission comes a second after subscribe returns, so
                            // mDisposable is already assigned when it is disposed here.
                            mDisposable.dispose();
                            mDisposable = null;
                        } else {
                            LogUtil.d(TAG, "time=" + time);
                        }
                    }
                });
    }

    /**
     * Can be called repeatedly; after the first call the null check makes later calls do nothing.
     */
    private void stopTimer() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    /**
     * 设置信息提供者
     */
    private void setUserInfo() {
        // The provider is set on RongIM as a whole rather than on this screen, and it answers each
        // lookup asynchronously.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                LogUtil.d(TAG, "userId=" + userId);
                return getCurrentUserInfo(userId);
            }
        }, false);
    }

    /**
     * Always returns null; the answer reaches RongIM later through refreshUserInfoCache. The other
     * side's info is fetched from the server with isSetInfo true (type 2 when a student is logged
     * in, type 1 for a teacher). The user's own info is built from the stored profile, which
     * setTargetNameAndHead loaded before setUserInfo ran.
     */
    private UserInfo getCurrentUserInfo(String userId) {
        if (AccountUtils.getLoginType() == AccountUtils.LOGIN_STUDENT) {
            //学生登陆时，对方（老师）的信息从服务端获取
            if (userId.equals(mTargetId)) {
                getBaseImInfo(mTargetId, 2, true);
            } else {
                //学生自己的信息
                UserInfo userInfo = new UserInfo(userId, mStudentInfo.getUser().getUserName(), Uri.parse(mStudentInfo.getUser().getUserHead()));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
        } else if (AccountUtils.getLoginType() == AccountUtils.LOGIN_TEACHER) {
            if (userId.equals(mTargetId)) {
                getBaseImInfo(mTargetId, 1, true);
            } else {
                UserInfo userInfo = new UserInfo(userId, mTeacherInfo.getUser().getTeacherName(), Uri.parse(mTeacherInfo.getUser().getTeacherHead()));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
        }
        return null;
    }

    private void getIntentInfo(Intent intent) {
        // Example: for a Uri whose last segment is "private", that segment upper-cased gives
        // "PRIVATE" and ConversationType.PRIVATE; an unknown name makes valueOf throw. Locale.US
        // keeps the upper-casing the same on every device locale.
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTitle = intent.getData().getQueryParameter("title");
        //获得当前会话类型
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
    }

    private void setSubject() {
        // -1 means no category is stored, and then the subject label keeps its layout default; an
        // empty name also leaves it unchanged.
        int categoryId = AccountUtils.getCurAskCategoryId();
        if (AccountUtils.getCurAskCategoryId() != -1) {
            String subjectName = SubjectUtil.getInstance().getSubjectName(mContext, categoryId);
            if (!TextUtils.isEmpty(subjectName)) {
                mTvSubject.setText(subjectName);
            }
        }
    }

    /**
     * 设置对方的名称和头像
     */
    private void setTargetNameAndHead() {
        if (!TextUtils.isEmpty(mTargetId)) {
            // Loads the user's own profile for later use and asks the server for the other side;
            // login types other than student or teacher load nothing.
            switch (mLoginType) {
                case AccountUtils.LOGIN_STUDENT:
                    mStudentInfo = ObjectUtil.getInstance().getStudentInfo(mContext);
                    //聊天对方是老师
                    getBaseImInfo(mTargetId, 2, false);
                    break;
                case AccountUtils.LOGIN_TEACHER:
                    mTeacherInfo = ObjectUtil.getInstance().getTeacherInfo(mContext);
                    //聊天对方是学生
                    getBaseImInfo(mTargetId, 1, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @param id        老师或学生Id
     * @param userType  用户类型
     * @param isSetInfo 是否设置信息
     */
    private void getBaseImInfo(final String id, int userType, final boolean isSetInfo) {
        // A response code other than 1 shows the server's message; code 1 either refreshes
        // RongIM's user cache (isSetInfo true) or fills the header name and circular avatar.
        // Request failures are only printed.
        CommonRequestManager.getInstance().getImInfo(TAG, id, userType, new Consumer<BaseImInfoBean>() {
            @Override
            public void accept(BaseImInfoBean baseImInfoBean) throws Exception {
                if (baseImInfoBean.getCode() != 1) {
                    ToastUtil.showSingleShortToast(baseImInfoBean.getMsg());
                } else {
                    if (isSetInfo) {
                        UserInfo userInfo = new UserInfo(id, baseImInfoBean.getDatas().getName(), Uri.parse(baseImInfoBean.getDatas().getHead()));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                    } else {
                        mTvTargetName.setText(baseImInfoBean.getDatas().getName());
                        ImageLoader.displayCircle(mContext, mIvTarget, baseImInfoBean.getDatas().getHead());
                    }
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
     * 接收连接服务成功的事件，在主线程接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WebSocketEvent event) {
        // A connected service gets a WebSocketTalkCallBack attached so that "end" messages reach
        // this screen; a queue failure closes the screen.
        if (event != null) {
            LogUtil.d(TAG, "service成功启动");
            if (event.isConnectTalkService) {
                mITalkService = WebSocketHelper.getInstance().getITalkService();
                try {
                    mITalkService.addCallBack(new WebSocketTalkCallBack());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (event.isQueueFail) {
                finish();
            }

        }
    }

    /**
     * 接收发送提问的事件，在主线程接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(AskOrderEvent event) {
        // Being sticky, an event posted before this screen registered is still delivered when it
        // registers; the order number is kept for the student's detail screen after the talk.
        mOrderNo = event.askOrderNo;
        mType = event.type;
        if (mType != 3) {
            startTalkWebSocket(event.askOrderNo);
        }
    }

    /**
     * Needs the profile loaded by setTargetNameAndHead; if it is null, or the login type is
     * neither student nor teacher, no service is started.
     */
    private void startTalkWebSocket(String askNo) {
        switch (mLoginType) {
            case AccountUtils.LOGIN_STUDENT:
                if (mStudentInfo != null) {
                    Uri uri = WebSocketHelper.getInstance().createTalkUri(mStudentInfo.getUser().getUserId(), WebSocketHelper.TYPE_USER_STUDENT, askNo);
                    LogUtil.d(TAG, "startTalkWebSocket uri=" + uri.toString());
                    WebSocketHelper.getInstance().startTalkService(uri, mContext);
                }
                break;
            case AccountUtils.LOGIN_TEACHER:
                if (mTeacherInfo != null) {
                    Uri uri = WebSocketHelper.getInstance().createTalkUri(mTeacherInfo.getUser().getTeacherId(), WebSocketHelper.TYPE_USER_TEACHER, askNo);
                    LogUtil.d(TAG, "startTalkWebSocket uri=" + uri.toString());
                    WebSocketHelper.getInstance().startTalkService(uri, mContext);
                }
                break;
            default:
                break;
        }
    }

    private void stopTalkWebSocket() {
        WebSocketHelper.getInstance().stopTalkService(mContext);
        mITalkService = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Skipping super.onKeyDown means Activity's default back handling, which would close the
        // screen, never starts; the toolbar's end button is the way out.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Tears down in this order: views, talk service, timer, RongYun connection and EventBus.
        // Clearing the handler last drops any pending stop or plugin-removal message so it cannot
        // run after destroy.
        super.onDestroy();
        mUnbinder.unbind();
        mUnbinder = null;
        stopTalkWebSocket();
        stopTimer();
        RongYunImManager.getInstance().disconnect();
        //取消EventBus注册
        EventManager.unregister(this);
        mHelperHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Created in onCreate, so it handles messages on the main looper; the websocket callback only
     * posts here, and the UI work runs on that thread.
     */
    class HelperHandler extends Handler {
        public static final int MSG_STOP_TALK_SERVICE = 1;
        public static final int MSG_REMOVE_VIDEO_AUDIO = 2;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The timer is stopped before the flag is read, so the one-minute decision cannot
                // change while the dialog is up. Under a minute a dialog announces the
                // cancellation and closes the screen on click. Otherwise a logged-in student is
                // sent to the ask detail for mOrderNo, and the screen closes for either login
                // type.
                case MSG_STOP_TALK_SERVICE:
                    stopTimer();
                    stopTalkWebSocket();
                    //通话时间小于一分钟，取消订单
                    if (!mIsTalkOverOneMinute) {
                        DialogHelper.getMessageDialog(mContext, "", "通话时间过短,取消订单!", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }, true).show();
                        //学生登陆通话时间大于一分钟，跳转到提问详情
                    } else {
                        if (mLoginType == AccountUtils.LOGIN_STUDENT) {
                            UIHelper.showAskQuestionDetailActivity(mContext, mOrderNo);
                        }
                        finish();
                    }
                    break;
                case MSG_REMOVE_VIDEO_AUDIO:
                    removeAudioVideo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the exact text "end" has an effect; every other message is just logged.
     */
    public class WebSocketTalkCallBack extends IWebSocketCallBack.Stub {
        @Override
        public void handMessage(String msg) throws RemoteException {
            LogUtil.d(TAG, "WebSocketTalkCallBack message=" + msg);
            if (mHelperHandler != null && "end".equals(msg)) {
                mHelperHandler.sendEmptyMessage(HelperHandler.MSG_STOP_TALK_SERVICE);
            }
        }
    }

}
