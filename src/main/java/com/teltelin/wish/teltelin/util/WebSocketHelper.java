/*
 * Builds WebSocket endpoint URIs and starts, binds, stops and unbinds four Android services
 * (queue, talk, online check, online talk), each handed its endpoint as a "url" or "queue_url"
 * extra. One shared instance keeps each service's ServiceConnection and the IWebSocketService
 * proxy it receives. A connection posts a WebSocketEvent with its own flag once the proxy is
 * ready. A start method should come before its getter is used and be paired with its stop method.
 * The queue flow also runs a one-second countdown that posts a queue failure event when it runs
 * out.
 */
package com.teltelin.wish.teltelin.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.teltelin.wish.teltelin.IWebSocketService;
import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.event.WebSocketEvent;
import com.teltelin.wish.teltelin.service.OnlineCheckService;
import com.teltelin.wish.teltelin.service.OnlineTalkService;
import com.teltelin.wish.teltelin.service.QueueService;
import com.teltelin.wish.teltelin.service.TalkService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.Timed;

import java.util.concurrent.TimeUnit;

public class WebSocketHelper {

    private Context mContext;

    private QueueServiceConnect mQueueServiceConnect;

    private OnLineCheckConnect mOnlineServiceConnect;


    /**
     * Proxy for the queue service, set only in QueueServiceConnect.onServiceConnected; null before
     * the bind completes, after an unexpected disconnect and after stopQueueService.
     */
    private IWebSocketService IQueueService;

    private IWebSocketService IOnlineService;

    /**
     * Read from the "teltelin.wsUrl" system property once, when the class loads, so the property
     * must be set before first use to take effect. Each endpoint below ends in "?" and gets its
     * query parameters later through Uri.Builder.
     */
    private static final String WEB_SOCKET_BASE_URL = System.getProperty("teltelin.wsUrl", "ws://socket.app.example/phone/");

    private static final String WEB_SOCKET_ONLINE_CHECK_URL = WEB_SOCKET_BASE_URL + "online/check?";

    private static final String WEB_SOCKET_ONLINE_TALK_URL = WEB_SOCKET_BASE_URL + "online/talk?";

    private static final String WEB_SOCKET_QUEUE_CHECK_URL = WEB_SOCKET_BASE_URL + "queue/check?";

    private static final String WEB_SOCKET_TALK_CHECK_URL = WEB_SOCKET_BASE_URL + "talk/check?";

    public static final int TYPE_USER_STUDENT = 1;

    public static final int TYPE_USER_TEACHER = 2;

    public static final int TYPE_VIDEO_FOR_FREE = 1;

    public static final int TYPE_VIDEO_FOR_PAY = 2;

    public static final int QUEUE_STATUS_DEFAULT = -1;

    public static final int QUEUE_STATUS_START = 1;

    public static final int QUEUE_STATUS_CHECKED = 2;

    public static final int QUEUE_STATUS_ACCEPT = 3;

    public static final int QUEUE_STATUS_SUCCESS = 4;

    public static final int QUEUE_STATUS_FAIL = 5;


    public static final String WEB_MSG_STUDENT_TEACHER_SUCCESS = "teacher_success";

    public static final String WEB_MSG_STUDENT_TEACHER_FAIL = "teacher_fail";

    public static final String WEB_MSG_STUDENT_ACCEPT_SUCCESS = "accept_success";

    public static final String WEB_MSG_TEACHER_ACCEPT = "match_accept";


    public static final String WEB_MSG_TEACHER_STUDENT_SUCCESS = "student_success";

    public static final String WEB_MSG_TEACHER_STUDENT_FAIL = "student_fail";

    public static final String WEB_MSG_TEACHER_MATCH_SUCCESS = "match_success";

    public static final String WEB_MSG_TEACHER_ACCEPT_SUCCESS = "match_accept_success";

    public static final String WEB_MSG_MESSAGE_ERROR = "message_error";

    public static final String WEB_MSG_MESSAGE_GET_STATUS = "status";

    /**
     * Countdown length in seconds for startTimer, since the timer ticks once per second.
     */
    private static final int MAX_QUEUE_CHECK_TIME = 120;

    private static final int MAX_ONLIE_TALK_TIME = 1800;

    public static final String WEB_MSG_TEACHER_REFUSE = "match_fail";

    private static WebSocketHelper instance;

    private static final String TAG = "WebSocketHelper";

    /**
     * Handle of the running countdown; non-null exactly while a countdown is active, which is what
     * makes startTimer a no-op on a second call.
     */
    private Disposable mDisposable;

    private WebSocketHelper() { }

    /**
     * Lazily creates the single instance; the second null check inside the lock keeps two threads
     * that both saw null from creating two instances.
     */
    public static WebSocketHelper getInstance(){
        if (instance == null){
            synchronized (WebSocketHelper.class){
                if (instance == null){
                    instance = new WebSocketHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Emits one tick per second, counting 0, 1, 2 and so on, and delivers each tick on the main
     * thread. With maxTime 120 the remaining time is 120 at tick 0 and reaches 0 at tick 120,
     * about 121 seconds after the start. Only then does it post isQueueFail and dispose itself. A
     * running countdown is never restarted or extended.
     */
    public void startTimer(final int maxTime){
        if (mDisposable != null){
            return;
        }
        mDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .timeInterval()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Timed<Long>>() {
                    @Override
                    public void accept(Timed<Long> timedObserver) {
                        // value() is the tick index from interval, not the elapsed time measured
                        // by timeInterval.
                        long time = maxTime - timedObserver.value();
                        if (time <= 0){

                            WebSocketEvent webSocketEvent = new WebSocketEvent();
                            webSocketEvent.isQueueFail = true;
                            EventManager.post(webSocketEvent);

                            // Disposing from inside the subscriber ends further ticks, so the
                            // failure event is posted only once per countdown.
                            stopTimer();
                        }else {
                            LogUtil.d(TAG, "time=" + time);
                        }

                    }
                });

    }

    /**
     * Safe to call repeatedly: the handle is cleared, so a later startTimer can begin a fresh
     * countdown.
     */
    public void stopTimer(){
        if (mDisposable != null){
            mDisposable.dispose();
            mDisposable = null;
        }
    }



    /**
     * Query parameters are encoded by Uri.Builder. A student (type 1) sends categoryId; any other
     * type sends cids instead. For example, uuid "abc", type 1, videoType 2 and categoryId 7 give
     * "...queue/check?id=abc&utype=1&type=2&categoryId=7".
     */
    public Uri createQueueUri(String uuid, int type, int videoType, int categoryId, String subjectIds){
        Uri.Builder builder = (Uri.parse(WEB_SOCKET_QUEUE_CHECK_URL)).buildUpon();
        builder.appendQueryParameter("id", uuid);
        builder.appendQueryParameter("utype", String.valueOf(type));
        builder.appendQueryParameter("type", String.valueOf(videoType));

        if (type == TYPE_USER_STUDENT){
            builder.appendQueryParameter("categoryId", String.valueOf(categoryId));
        }else {
            builder.appendQueryParameter("cids", subjectIds);
        }

        // build() is called separately here and for the return value, so the logged URI and the
        // returned one are two equal objects.
        LogUtil.d(TAG, "createQueueUri uri=" + builder.build().toString());

        return builder.build();
    }

    /**
     * Builds the talk endpoint with the user id, the user type and the order number, in that
     * order.
     */
    public Uri createTalkUri(String uuid, int type, String orderNo){
        Uri.Builder builder = (Uri.parse(WebSocketHelper.WEB_SOCKET_TALK_CHECK_URL)).buildUpon();
        builder.appendQueryParameter("id", uuid);
        builder.appendQueryParameter("utype", String.valueOf(type));
        builder.appendQueryParameter("orderNo", orderNo);

        LogUtil.d("uri.toString=" + builder.build().toString());

        return builder.build();
    }

    /**
     * 在线老师讲解
     */
    public Uri createOnlineTalkUri(String uuid, int type, String orderNo){
        Uri.Builder builder = (Uri.parse(WebSocketHelper.WEB_SOCKET_ONLINE_TALK_URL)).buildUpon();
        builder.appendQueryParameter("id", uuid);
        builder.appendQueryParameter("utype", String.valueOf(type));
        builder.appendQueryParameter("orderNo", orderNo);

        LogUtil.d("uri.toString=" + builder.build().toString());

        return builder.build();
    }

    /**
     * 在线讲题监听
     */
    public Uri createOnlineCheckUri(String uuid, int type, int cid, int image_price){
        // The price argument is sent under the query name "price" alongside the category id "cid".
        Uri.Builder builder = (Uri.parse(WebSocketHelper.WEB_SOCKET_ONLINE_CHECK_URL)).buildUpon();
        builder.appendQueryParameter("id", uuid);
        builder.appendQueryParameter("utype", String.valueOf(type));
        builder.appendQueryParameter("cid", String.valueOf(cid));
        builder.appendQueryParameter("price", String.valueOf(image_price));

        LogUtil.d("uri.toString=" + builder.build().toString());

        return builder.build();
    }

    /**
     * The service is started and then bound. Started with startService, it keeps running after
     * unbind until stopService, which stopOnlineService issues.
     */
    public void startOnlineCheckService(Uri uri, Context context){
        Intent intent = new Intent(context, OnlineCheckService.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", uri.toString());
        intent.putExtras(bundle);
        context.startService(intent);
        // A new connection replaces the stored one; stopOnlineService only unbinds the one stored
        // last.
        mOnlineServiceConnect = new OnLineCheckConnect();
        context.bindService(intent, mOnlineServiceConnect, Context.BIND_AUTO_CREATE);
    }

    public void startOnlineTalkService(Uri uri, Context context){
        Intent intent = new Intent(context, OnlineTalkService.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", uri.toString());
        intent.putExtras(bundle);
        context.startService(intent);
        mOnlineTalkServiceConnect = new OnlineTalkServiceConnect();
        context.bindService(intent, mOnlineTalkServiceConnect, Context.BIND_AUTO_CREATE);
    }

    /**
     * The action tells QueueService which side is queueing. A type other than student or teacher
     * leaves the action unset. Unlike the other services, the URL travels under "queue_url".
     */
    public void startSocketService(Uri uri, int type, Context context){
        Intent intent = new Intent(context, QueueService.class);
        switch (type){
            case TYPE_USER_STUDENT:
                intent.setAction("student_queue");
                break;
            case TYPE_USER_TEACHER:
                intent.setAction("teacher_queue");
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("queue_url", uri.toString());
        intent.putExtras(bundle);
        context.startService(intent);

        mQueueServiceConnect = new QueueServiceConnect();
        context.bindService(intent, mQueueServiceConnect, Context.BIND_AUTO_CREATE);
        // The countdown starts when the service is requested, not when it connects. If a countdown
        // is already running it keeps its old deadline.
        startTimer(MAX_QUEUE_CHECK_TIME);

        LogUtil.d(TAG, "startSocketService utype=" + type);
    }

    /**
     * Connection for TalkService, kept so stopTalkService can unbind the same object it bound.
     */
    private TalkServiceConnect mTalkServiceConnect;

    public void startTalkService(Uri uri, Context context){

        Log.d(TAG, "aaa=" + new Throwable());

        Intent intent = new Intent(context, TalkService.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", uri.toString());
        intent.putExtras(bundle);
        context.startService(intent);

        mTalkServiceConnect = new TalkServiceConnect();
        context.bindService(intent, mTalkServiceConnect, Context.BIND_AUTO_CREATE);
    }

    private IWebSocketService ITalkService;




    /**
     * Unbinding only when a connection is stored avoids unbinding a connection that is not
     * registered, so repeated stop calls are harmless. stopService is issued either way.
     */
    public void stopTalkService(Context context){
        if (mTalkServiceConnect != null){
            context.unbindService(mTalkServiceConnect);
        }
        Intent intent = new Intent(context, TalkService.class);
        context.stopService(intent);
        ITalkService = null;
        mTalkServiceConnect = null;
    }

    public void stopQueueService(Context context){
        if (mQueueServiceConnect != null) {
            context.unbindService(mQueueServiceConnect);
        }
        Intent intent = new Intent(context, QueueService.class);
        context.stopService(intent);
        IQueueService = null;
        mQueueServiceConnect = null;
        // Ends the queue countdown as well, so no failure event follows a deliberate stop.
        stopTimer();
    }

    public void stopOnlineService(Context context){
        if (mOnlineServiceConnect != null) {
            context.unbindService(mOnlineServiceConnect);
        }
        Intent intent = new Intent(context, OnlineCheckService.class);
        context.stopService(intent);
        IOnlineService = null;
        mOnlineServiceConnect = null;
    }

    /**
     * Android calls these callbacks on the main thread; callers learn the proxy is usable from the
     * isConnectOnlineCheck event rather than by polling the getter.
     */
    class OnLineCheckConnect implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            IOnlineService = IWebSocketService.Stub.asInterface(service);
            WebSocketEvent webSocketEvent = new WebSocketEvent();
            webSocketEvent.isConnectOnlineCheck = true;
            EventManager.post(webSocketEvent);
            LogUtil.d(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only clears the proxy; no event is posted, so listeners are not told about an
            // unexpected disconnect.
            IOnlineService = null;

        }

    }

    /**
     * Connection and proxy for OnlineTalkService, set by startOnlineTalkService and by its
     * callback, and cleared by stopOnlineTalkService.
     */
    private OnlineTalkServiceConnect mOnlineTalkServiceConnect;

    private IWebSocketService IOnlineTalkService;


    class OnlineTalkServiceConnect implements ServiceConnection{
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The proxy is stored before the event is posted, so a listener that reacts to
            // isConnectOnlineTalkService can already read it through getIOnlineTalkService.
            IOnlineTalkService = IWebSocketService.Stub.asInterface(service);
            WebSocketEvent webSocketEvent = new WebSocketEvent();
            webSocketEvent.isConnectOnlineTalkService = true;
            EventManager.post(webSocketEvent);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            IOnlineTalkService = null;
        }
    }


    class TalkServiceConnect implements ServiceConnection{
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The proxy is stored before the event is posted, so a listener reacting to
            // isConnectTalkService already gets a non-null getITalkService.
            ITalkService = IWebSocketService.Stub.asInterface(service);
            WebSocketEvent webSocketEvent = new WebSocketEvent();
            webSocketEvent.isConnectTalkService = true;
            EventManager.post(webSocketEvent);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ITalkService = null;
        }
    }

    /**
     * Follows the same unbind-if-bound, then stop, then clear order as the other stop methods.
     */
    public void stopOnlineTalkService(Context context){
        LogUtil.d("WebSocketHelper", "stopOnlineTalkService" + new Throwable());
        if (mOnlineTalkServiceConnect != null){
            context.unbindService(mOnlineTalkServiceConnect);
        }
        Intent intent = new Intent(context, OnlineTalkService.class);
        context.stopService(intent);
        IOnlineTalkService = null;
        mOnlineTalkServiceConnect = null;
    }

    /**
     * Unlike the other connections this class is public. It posts isConnectQueueService once the
     * queue proxy is stored.
     */
    public class QueueServiceConnect implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IQueueService = IWebSocketService.Stub.asInterface(service);

            WebSocketEvent webSocketEvent = new WebSocketEvent();
            webSocketEvent.isConnectQueueService = true;
            EventManager.post(webSocketEvent);
            LogUtil.d(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            IQueueService = null;
            LogUtil.d(TAG, "onServiceDisconnected");
        }

    }

    /**
     * Returns null until the queue service has connected; wait for the isConnectQueueService event
     * before calling through it.
     */
    public IWebSocketService getIQueueService() {
        return IQueueService;

    }

    public IWebSocketService getITalkService(){
        return ITalkService;
    }


    public IWebSocketService getIOnlineService() {
        return IOnlineService;
    }

    /**
     * Returns null before the online talk service connects and after stopOnlineTalkService or a
     * disconnect.
     */
    public IWebSocketService getIOnlineTalkService(){
        return IOnlineTalkService;
    }
}
