/*
 * Keeps one WebSocket to a queue server open while the service lives and lets bound clients use it
 * through the IWebSocketService binder. onStartCommand closes any previous socket and connects on
 * a pool thread to the URL in the QUEUE_URL extra; incoming text goes to the single callback
 * registered with addCallBack. When a connection errors or closes, up to three delayed retries run
 * on a main-thread RetryHandler. When those run out, or a send finds no open socket, a
 * WebSocketEvent with isQueueFail is posted. Each opened client is handed to a HeartHandler, and
 * onDestroy nulls that handler to tell late socket callbacks the service is gone.
 */
package com.teltelin.wish.teltelin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.teltelin.wish.teltelin.IWebSocketCallBack;
import com.teltelin.wish.teltelin.IWebSocketService;
import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.event.WebSocketEvent;
import com.teltelin.wish.teltelin.util.HeartHandler;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ThreadPoolUtil;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;

public class QueueService extends Service{

    private static final int MAX_RETRY_COUNT = 3;  //重连最大次数
    private static final String TAG = "QueueService";
    private String mUrl;
    /**
     * -1 means no retry used yet; reConnect increments before indexing, so the first retry reads
     * retryTimeArray[0].
     */
    private int mRetryCount = -1;
    /**
     * Only one callback is kept; a later addCallBack replaces it.
     */
    private IWebSocketCallBack clientCallBack;
    /**
     * Written on pool and socket threads and read on binder threads, hence volatile; each client's
     * callbacks compare it with themselves to learn whether they are still current.
     */
    private volatile WebSocketClient mSocketClient = null;
    private String mType;
    private HeartHandler mHeartHandler;
    private RetryHandler mRetryHandler;
    public static final String QUEUE_URL = "queue_url";
    /**
     * Action names; the start intent's action is stored in mType.
     */
    public static final String QUEUE_ACTION_TEACHER = "teacher_queue";
    public static final String QUEUE_ACTION_STUDENT = "student_queue";
    /**
     * Holds one delay per retry, in seconds; its length must be at least MAX_RETRY_COUNT or
     * reConnect indexes past the end.
     */
    private static final int[] retryTimeArray = {5, 25, 60};


    private IWebSocketService mBinder = new IWebSocketService.Stub(){

        @Override
        public void sendMessage(String msg) {
            LogUtil.d(TAG,"client send message="+msg+" mSocketClient==null"+(mSocketClient==null));
            WebSocketClient client = mSocketClient; // read once: the socket's thread may clear it
            if (client != null && client.isOpen()) {
                client.send(msg);
            } else {
                WebSocketEvent event = new WebSocketEvent();
                event.isQueueFail = true;
                EventManager.post(event);
            }
        }

        @Override
        public void addCallBack(IWebSocketCallBack callBack) {
            clientCallBack = callBack;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(TAG,"onBind");
        return (IBinder) mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mUrl = intent.getExtras().getString(QUEUE_URL,"");
        mType = intent.getAction();
        closeWebSocket(); // a later start closes the socket it replaces; its callbacks then do nothing
        mSocketClient = null;
        // A fresh handler per start; being non-null also tells onOpen and reConnect that the
        // service is alive.
        mHeartHandler = new HeartHandler();
        webSocketConnect();
        // Not restarted after the process is killed: a restart would bring no intent to read.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The onClose that follows still finds this client current and schedules a retry, unless
        // onDestroy has cleared mHeartHandler by then.
        closeWebSocket();
        LogUtil.d(TAG,"onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * 完成与服务端链接
     */
    private void webSocketConnect() {
        LogUtil.d(TAG,"webSocketConnectwebSocketConnect");
        // Client creation and connect are handed off the calling thread to ThreadPoolUtil.
        ThreadPoolUtil.runOnThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Draft_17 selects the RFC 6455 handshake in Java-WebSocket.
                    mSocketClient = new WebSocketClient(new URI(mUrl), new Draft_17()) {
                        @Override
                        public void onOpen(ServerHandshake handshakedata) {
                            LogUtil.d(TAG, "打开通道" + handshakedata.getHttpStatus());
                            mRetryCount = -1; // an open connection earns the next drop its three retries again
                            // mHeartHandler is null after onDestroy, which can happen while the
                            // connection is still opening; nothing else closes the socket then.
                            if(mHeartHandler!=null){
                                mHeartHandler.setWebSocketClient(this);
                                mHeartHandler.sendEmptyMessage(HeartHandler.MSG_HEART);
                            } else {
                                close();
                            }

                        }

                        @Override
                        public void onMessage(String message) {
                            LogUtil.d(TAG,"接收消息"+message+"clientCallBack != null"+(clientCallBack==null));
                            // Messages that arrive before a client calls addCallBack are dropped.
                            if(clientCallBack!=null){
                                try {
                                    clientCallBack.handMessage(message);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onClose(int code, String reason, boolean remote) {
                            LogUtil.d(TAG, "通道关闭 code="+code+" reason="+reason+" remote="+remote);
                            if (mSocketClient != this) return; // replaced, or its onError already retried
                            mSocketClient = null;
                            // Detaches the dead client from the heartbeat handler.
                            if(mHeartHandler!=null){
                                mHeartHandler.setWebSocketClient(null);
                            }
                            reConnect();
                        }

                        @Override
                        public void onError(Exception ex) {
                            LogUtil.d(TAG, "链接错误");
                            if (mSocketClient != this) return; // replaced by a later start
                            mSocketClient = null;
                            if(mHeartHandler!=null){
                                mHeartHandler.setWebSocketClient(null);
                            }
                            reConnect();
                        }
                    };
                } catch (URISyntaxException e) {
                    // A malformed URL leaves no client, schedules no retry and posts no event.
                    e.printStackTrace();
                    return;
                }
                // Returns at once; the library connects on its own thread and then calls onOpen,
                // or onError and onClose.
                mSocketClient.connect();
            }
        });

    }

    /**
     * 重连
     */
    private void reConnect() {
        if (mHeartHandler == null) return; // destroyed: the close that onDestroy began must not reconnect
        // Bound explicitly to the main looper, since reConnect runs on socket threads that need
        // not have one.
        if (mRetryHandler == null) {
            mRetryHandler = new RetryHandler(Looper.getMainLooper());
        }

        // The count goes 0, 1, 2, giving three retries after 5, 25 and 60 seconds; the fourth
        // failure posts isQueueFail. A successful open resets the count, so each drop gets its
        // three retries.
        if (mRetryCount < MAX_RETRY_COUNT-1) {
            mRetryCount++;
            // With the count at 1 the delay is retryTimeArray[1] * 1000L, 25000 ms.
            mRetryHandler.sendEmptyMessageDelayed(RetryHandler.MSG_RETRY_CONNECT, retryTimeArray[mRetryCount] * 1000L);
        } else {
            WebSocketEvent event = new WebSocketEvent();
            event.isQueueFail = true;
            EventManager.post(event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The close completes asynchronously; its onClose finds mHeartHandler null by then and
        // does not reconnect.
        closeWebSocket();
        if (mRetryHandler != null) {
            // Drops any retry still waiting, so none connects after destruction.
            mRetryHandler.removeCallbacksAndMessages(null);
        }
        if (mHeartHandler != null) {
            mHeartHandler.removeCallbacksAndMessages(null);
            mHeartHandler = null;
        }
        mRetryCount = 0;
        LogUtil.d(TAG,"onDestory");
    }

    private void closeWebSocket() {
        if (mSocketClient != null) {
            // Asynchronous: onClose arrives later on the socket's thread.
            mSocketClient.close();
        }
    }

    /**
     * Runs retries on the main thread; each retry calls webSocketConnect, which builds a new
     * client.
     */
    class RetryHandler extends Handler {

        public static final int MSG_RETRY_CONNECT = 1;

        public RetryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RETRY_CONNECT) {
                LogUtil.d(TAG,"MSG_RETRY_CONNECT mRetryCount="+mRetryCount);
                webSocketConnect();
            }
        }
    }
}
