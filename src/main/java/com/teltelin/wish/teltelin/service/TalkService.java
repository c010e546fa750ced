/*
 * Runs one WebSocket client for the clients that bind to it. Each start reads a URL and a type
 * from the intent extras, closes any earlier socket, makes a new heartbeat handler and connects on
 * a pool thread. Text from the server goes to the single registered IWebSocketCallBack, and
 * outgoing text arrives through the binder's sendMessage. After a socket error the service
 * schedules up to three reconnects on the main looper, then posts a queue-failure event through
 * EventManager. sendMessage posts the same event when no open socket exists. Each socket callback
 * first checks that mSocketClient is still that socket, so a replaced socket changes nothing.
 */
package com.teltelin.wish.teltelin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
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

public class TalkService extends Service {
    private static final String TAG = "TalkService";

    /**
     * Keys for the start intent's extras: a missing url reads as "" and a missing utype reads as
     * 1.
     */
    public static final String URL = "url";
    public static final String UTYPE = "utype";
    /**
     * mRetryCount indexes retryTimeArray up to MAX_RETRY_COUNT - 1, so the array needs at least
     * MAX_RETRY_COUNT entries.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Indexed by mRetryCount; each entry is a delay in seconds, passed to sendEmptyMessageDelayed
     * in milliseconds.
     */
    private static final int[] retryTimeArray = {5, 25, 60};
    private String mUrl;
    private int mUtype;
    /**
     * Set to null in onDestroy. The socket callbacks test it to tell a live service from a
     * destroyed one.
     */
    private HeartHandler mHeartHandler;
    private RetryHandler mRetryHandler;
    /**
     * Starts at -1 so the first reConnect raises it to 0 and picks retryTimeArray[0]. A successful
     * open resets it, so each error after an open gets the three retries again.
     */
    private int mRetryCount = -1;
    /**
     * Volatile because it is written on the pool thread and in socket callbacks, and read on
     * binder threads in sendMessage.
     */
    private volatile WebSocketClient mSocketClient = null;
    /**
     * Set by addCallBack, and only the latest callback is kept. Server messages that arrive while
     * it is null are only logged.
     */
    private IWebSocketCallBack clientCallBack;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns the Stub field mBinder declared below.
        return (IBinder) mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service must be started with an intent that carries extras, because getExtras
        // returns null when there are none.
        Bundle bundle = intent.getExtras();
        mUrl = bundle.getString(URL, "");
        mUtype = bundle.getInt(UTYPE, 1);
        closeWebSocket(); // a later start closes the socket it replaces; its callbacks then do nothing
        // With the field cleared, the old socket's onClose and onError find mSocketClient != this
        // and return early.
        mSocketClient = null;
        mHeartHandler = new HeartHandler();
        webSocketConnect();
        // Not restarted after the process is killed: a restart would bring no intent to read.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        closeWebSocket();
        return super.onUnbind(intent);
    }

    private void webSocketConnect() {
        // Connecting runs off the caller's thread, which is the main thread both for
        // onStartCommand and for RetryHandler. mUrl is read when the task runs.
        ThreadPoolUtil.runOnThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The client is stored in mSocketClient before connect() runs, so each of its
                    // callbacks finds itself there.
                    mSocketClient = new WebSocketClient(new URI(mUrl), new Draft_17()) {
                        @Override
                        public void onOpen(ServerHandshake handshakedata) {
                            LogUtil.d(TAG, "打开通道" + handshakedata.getHttpStatus());
                            mRetryCount = -1;
                            if (mHeartHandler != null) {
                                mHeartHandler.setWebSocketClient(this);
                                mHeartHandler.sendEmptyMessage(HeartHandler.MSG_HEART);
                            } else {
                                close(); // destroyed while opening: nothing else closes this socket
                            }
                        }

                        @Override
                        public void onMessage(String message) {
                            LogUtil.d(TAG, "接收消息" + message + "clientCallBack != null"
                                    + (clientCallBack != null));
                            // Each message is passed on as a raw string. If the client's process
                            // has died, the RemoteException is printed and the message is dropped.
                            if (clientCallBack != null) {
                                try {
                                    clientCallBack.handMessage(message);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onClose(int code, String reason, boolean remote) {
                            LogUtil.d(TAG, "通道关闭 code=" + code + " reason=" + reason + " remote=" +
                                    remote);
                            if (mSocketClient != this) return; // replaced by a later start
                            // Clears the shared socket and detaches the heartbeat handler. Unlike
                            // onError, a close does not schedule a reconnect.
                            mSocketClient = null;
                            if (mHeartHandler != null) {
                                mHeartHandler.setWebSocketClient(null);
                            }

                        }

                        @Override
                        public void onError(Exception ex) {
                            LogUtil.d(TAG, "链接错误");
                            if (mSocketClient != this) return; // replaced by a later start
                            mSocketClient = null;
                            if (mHeartHandler != null) {
                                mHeartHandler.setWebSocketClient(null);
                            }
                            reConnect();
                        }
                    };
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // connect() hands the handshake to the client's own thread, so the callbacks above
                // run outside this pool thread.
                mSocketClient.connect();
            }
        });

    }

    /**
     * Schedules the next connect on the main looper. Worked example: the count goes -1→0→1→2 with
     * delays of 5, 25 and 60 seconds. The fourth error since the last open finds the count at 2 and
     * posts isQueueFail instead of retrying.
     */
    private void reConnect() {
        if (mRetryHandler == null) {
            // Bound to the main looper, so each retry calls webSocketConnect from the main thread.
            mRetryHandler = new RetryHandler(Looper.getMainLooper());
        }
        if (mRetryCount < MAX_RETRY_COUNT - 1) {

            mRetryCount++;
            // Delay in milliseconds; for example, count 1 gives 25 * 1000L = 25000. The long
            // literal makes the multiplication use long.
            mRetryHandler.sendEmptyMessageDelayed(RetryHandler.MSG_RETRY_CONNECT,
                    retryTimeArray[mRetryCount] * 1000L);
        } else {
            // Retries are spent. The count stays at 2, so each further error posts this event
            // again until an open resets the count.
            WebSocketEvent event = new WebSocketEvent();
            event.isQueueFail=true;
            EventManager.post(event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the socket, drops pending retries so no reconnect fires after destroy, and nulls
        // the heart handler so that a socket opening late closes itself in onOpen.
        closeWebSocket();
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
        if (mHeartHandler != null) {
            mHeartHandler.removeCallbacksAndMessages(null);
            mHeartHandler = null;
        }
        mRetryCount = 0;
        LogUtil.d(TAG, "onDestory");
    }

    private void closeWebSocket() {
        if (mSocketClient != null) {
            // close() is asynchronous. mSocketClient is cleared later, in that socket's onClose.
            mSocketClient.close();
        }
    }

    /**
     * A non-static inner class so handleMessage can call the service's webSocketConnect.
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
                webSocketConnect();
            }
        }
    }

    /**
     * Returned by onBind. Its methods run on binder threads and touch shared state only through
     * the volatile socket field and the callback field.
     */
    private IWebSocketService mBinder = new IWebSocketService.Stub() {
        @Override
        public void sendMessage(String message) throws RemoteException {
            LogUtil.d(TAG, "client send message=" + message);
            WebSocketClient client = mSocketClient; // read once: the socket's thread may clear it
            // isOpen is false while the socket is connecting or closing. Text sent then is not
            // queued; it becomes a queue-failure event.
            if (client != null && client.isOpen()) {
                client.send(message);
            } else {
                WebSocketEvent event = new WebSocketEvent();
                event.isQueueFail=true;
                EventManager.post(event);
            }
        }

        @Override
        public void addCallBack(IWebSocketCallBack callBack) throws RemoteException {
            // Replaces any earlier callback, and passing null stops delivery.
            clientCallBack = callBack;
        }
    };
}
