/*
 * Runs a teacher's online-tutoring wait screen. On first resume it opens a subject picker, and the
 * CategoryEvent that returns a subject and price starts the online-check web socket, the IM
 * connection, OnlineVideoService and an on-screen elapsed-time counter. Status strings from the
 * socket arrive in WebSocketOnlineCheckCallBack, are stored in mTeacherStatus and are handed to
 * HelperHandler, which either asks the teacher to confirm stopping or leaves the page. EventBus
 * events from the socket helper, the IM side and the talk flow either attach the socket service or
 * end the page through exit. Both exit and onDestroyView run recycle, which unregisters from
 * EventBus, stops the socket and the video service, and clears the handler.
 */
package com.teltelin.wish.teltelin.fragment.teacherHomeModule;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.IWebSocketCallBack;
import com.teltelin.wish.teltelin.IWebSocketService;
import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.activity.teacher.AddOrEditGoodAtActivity;
import com.teltelin.wish.teltelin.activity.teacher.OnlineTutorActivity;
import com.teltelin.wish.teltelin.base.BaseFragment;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.event.CategoryEvent;
import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.event.ImEvent;
import com.teltelin.wish.teltelin.event.OnlineTalkEvent;
import com.teltelin.wish.teltelin.event.WebSocketEvent;
import com.teltelin.wish.teltelin.im.RongYunImManager;
import com.teltelin.wish.teltelin.service.OnlineVideoService;
import com.teltelin.wish.teltelin.util.DialogHelper;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.WebSocketHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.Timed;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 教师响应界面
 */

public class TeacherOnLineQuestionFragment extends BaseFragment {
    private static final String TAG = "TeacherOnLineQuestionFragment";
    @BindView(R.id.tv_duration_time)
    TextView mTvDurationTime;
    /**
     * Created in initData and set to null by recycle, so status callbacks and IM events that
     * arrive after cleanup post nothing.
     */
    private HelperHandler mHandler;

    private TeacherBean.DatasBean mTeacherInfo;
    private OnlineTutorActivity mOnLineTeacherActivity;
    private IWebSocketService mWebSocketService;

    /**
     * Stays -1 until a CategoryEvent supplies a subject; while it is -1 nothing has been started,
     * so resume and the stop button only finish the activity.
     */
    private int mCategoryId=-1;
    /**
     * Set by the stop button so that the next status reply is treated as a stop request instead of
     * a plain status update.
     */
    private boolean isUserClickCancel=false;
    /**
     * Makes the subject picker open only on the first onResume; later resumes check whether a
     * subject arrived.
     */
    private boolean isStartEditGoodAtPage=false;
    /**
     * Subscription of the running duration counter; null when no counter runs.
     */
    private Disposable mDisposable;
    /**
     * Last raw status string from the socket, read by HelperHandler; the value "2" selects the
     * confirm-dialog branch.
     */
    private String mTeacherStatus;

    @Override
    protected int getContentView() {
        return R.layout.activity_teacher_online_check;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be OnlineTutorActivity, and any other host throws
        // ClassCastException here. Registering at attach means events are received from the first
        // resume on.
        mOnLineTeacherActivity = (OnlineTutorActivity)context;
        EventManager.register(this);
    }

    @Override
    protected void initData() {
        super.initData();
        mTeacherInfo = ObjectUtil.getInstance().getTeacherInfo(mContext);
        // The no-argument Handler constructor binds to the looper of the calling thread, so
        // messages are handled on the thread where initData runs.
        mHandler=new HelperHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume opens the subject picker. On any later resume, if no CategoryEvent has
        // set mCategoryId, no subject was chosen, so the activity closes.
        if (!isStartEditGoodAtPage){
            Intent intent=new Intent(mContext, AddOrEditGoodAtActivity.class);
            intent.putExtra("is_add_good_at",false);
            intent.putExtra("title_name","选择在线辅导科目");
            startActivity(intent);
            isStartEditGoodAtPage =true;
        }else {
            if (mCategoryId==-1){
                mOnLineTeacherActivity.finish();
            }
        }

    }

    private void startTimer(){
        // interval emits 0, 1, 2 and so on, one value per second, on a new thread. timeInterval
        // wraps each value in Timed, whose value() is that tick count. Results are observed on the
        // main thread so the TextView can be set.
        mDisposable = Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread())
                .timeInterval().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Timed<Long>>() {
                    @Override
                    public void accept(Timed<Long> longTimed) throws Exception {
                        Long time = longTimed.value();
                        // Counts of 60 or more show minutes and seconds: tick 75 gives 75/60 = 1
                        // and 75%60 = 15, shown as "1分15秒", while tick 45 shows "45秒". The first
                        // tick, after one second, shows "0秒".
                        if (time>=60){
                            Long minute = time / 60;
                            Long second = time % 60;
                            mTvDurationTime.setText(minute+"分"+second+"秒");
                        }else {
                            mTvDurationTime.setText(String.valueOf(longTimed.value())+"秒");
                        }
                        LogUtil.d(TAG, "time="+time);
                    }
                });
    }

    private void stopTimer(){
        // The null check lets stopTimer run more than once, as exit and onDestroyView both call
        // it.
        if (mDisposable!=null){
            mDisposable.dispose();
            mDisposable=null;
        }
    }

    private void exit(){
        // Releases the socket, the video service, the handler and the counter before asking the
        // activity to finish.
        recycle();
        stopTimer();
        mOnLineTeacherActivity.finish();
    }

    @OnClick(R.id.btn_stop_check)
    public void onViewClicked(View view) {
        // Before a subject is chosen nothing is running, so the page just closes. Otherwise it
        // does not stop at once: it sends "status" on the socket, and the reply, routed through
        // HelperHandler, decides between the confirm dialog and exit.
        if (mCategoryId==-1){
            mOnLineTeacherActivity.finish();
        }else {
            isUserClickCancel=true;
            handleOnlineMessage("status");
        }

    }

    /**
     * Every socket reply and IM disconnect passes through this handler before touching the UI.
     */
    class HelperHandler extends Handler {
        public static final int MSG_TEACHER_STATUS = 1;
        public static final int MSG_EXIT_PAGE = 2;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // mTeacherStatus is written by the socket callback just before it posts
            // MSG_TEACHER_STATUS.
            boolean isTeacherLocked = String.valueOf(2).equals(mTeacherStatus);
            switch (msg.what) {
                case MSG_TEACHER_STATUS:
                    // With status "2", a requested stop needs confirmation, and the dialog's
                    // confirm button only stops the socket without leaving the page.
                    if (isTeacherLocked){
                        //显示对话框
                        if (isUserClickCancel){
                            showCanelDialog();
                        }
                    }else {
                        LogUtil.d(TAG, "等待．．．．");
                        // Any other status ends the page at once if the stop button caused this
                        // reply. The flag is cleared either way, so status pushes that follow do
                        // nothing.
                        if (isUserClickCancel){
                            exit();
                        }
                        isUserClickCancel=false;
                    }
                    break;
                case MSG_EXIT_PAGE:
                    exit();
                    break;
            }
        }
    }

    private void onLineNormalCancel(){
        // Only the socket is stopped here; the counter, the video service and the page stay.
        stopOnlineCheckWebSocket();

    }

    private void showCanelDialog() {
        Dialog confirmDialog = DialogHelper.getConfirmDialog(mContext, "确定停止接单?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onLineNormalCancel();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        confirmDialog.show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CategoryEvent event) {
        LogUtil.d(TAG, "onMessageEvent event.categoryId="+ event.categoryId+" event.price="+event.price);
        // A -1 category or price means no usable choice, so the page ends. Otherwise the steps
        // are: remember the subject, open the socket, connect IM with the teacher's token, start
        // OnlineVideoService, then start the counter.
        if (event.categoryId==-1||event.price==-1){
           exit();

        }else {
            mCategoryId=event.categoryId;
            startOnlineCheckWebSocket(event.categoryId, event.price);
            RongYunImManager.getInstance().connect(mContext, mTeacherInfo.getUser().getImToken(), "", 3);
            mContext.startService(new Intent(mContext, OnlineVideoService.class));
            startTimer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ImEvent event) {
        // A video call disconnect leaves the page through the handler, so the exit runs after any
        // status messages already queued. After recycle the handler is null and the event is
        // ignored.
        if (event.isVideoCallDisconnect) {
            if (mHandler!=null){
                mHandler.sendEmptyMessage(HelperHandler.MSG_EXIT_PAGE);
            }
        }

    }

    private void handleOnlineMessage(String message) {
        try {
            // With no connected socket service there is nothing to ask, so the page exits. A
            // RemoteException from the send is only printed, and the page stays.
            if (mWebSocketService!=null){
                mWebSocketService.sendMessage(message);
            }else {
                exit();
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered with the socket service once the online-check connection is reported. handMessage
     * only stores the text and posts, leaving decisions to HelperHandler.
     */
    public class WebSocketOnlineCheckCallBack extends IWebSocketCallBack.Stub{

        @Override
        public void handMessage(String message) throws RemoteException {
            LogUtil.d(TAG, "handMessage message="+message);
            mTeacherStatus = message;
            // mHandler is null after recycle, so late callbacks are dropped. It is read once, as
            // recycle on the main thread can null it between a check and the call.
            Handler handler = mHandler;
            if (handler!=null){
                handler.sendEmptyMessage(HelperHandler.MSG_TEACHER_STATUS);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WebSocketEvent event){
        if (event!=null){
            LogUtil.d(TAG, "service成功启动");
            // Each isConnectOnlineCheck event fetches the service and adds a fresh callback; a
            // queue failure stops the socket but leaves the page open.
            if (event.isConnectOnlineCheck){
                mWebSocketService = WebSocketHelper.getInstance().getIOnlineService();
                try {
                    mWebSocketService.addCallBack(new WebSocketOnlineCheckCallBack());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }else if (event.isQueueFail){
                stopOnlineCheckWebSocket();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnlineTalkEvent event){
        if (event.isOverWaitTime){
            exit();
        }
    }


    private void startOnlineCheckWebSocket(int categoryId,float price) {
        //在线辅导的科目id 和价格
        Uri uri = WebSocketHelper.getInstance().createOnlineCheckUri(mTeacherInfo.getUser().getTeacherId(), WebSocketHelper.TYPE_USER_TEACHER, categoryId, ((int) price));
        LogUtil.d(TAG, "startOnlineCheckWebSocket uri="+uri.toString());
        WebSocketHelper.getInstance().startOnlineCheckService(uri,mContext);

    }

    private void stopOnlineCheckWebSocket() {
        // Clearing the reference makes later stop-button presses exit through handleOnlineMessage
        // instead of sending on a stopped socket.
        mWebSocketService=null;
        WebSocketHelper.getInstance().stopOnlineService(mContext);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(TAG, "onDestroyView");
        // recycle runs here even when exit already ran it, so leaving the page without exit also
        // releases the socket, the service and the handler.
        recycle();
        stopTimer();
    }

    /**
     * 回收资源
     */
    private void recycle() {
        // Unregistering first stops further EventBus events from reaching a page that is shutting
        // down.
        EventManager.unregister(this);
        onLineNormalCancel();
        stopOnlineCheckWebSocket();
        mContext.stopService(new Intent(mContext, OnlineVideoService.class));
        // Pending status and exit messages are dropped before the handler is nulled, so none of
        // them run after cleanup.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }
}
