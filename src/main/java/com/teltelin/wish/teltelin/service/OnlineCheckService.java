/*
 * Keeps one WebSocket connection to a URL given in the start intent and exposes it to bound
 * clients through an IWebSocketService binder. Connecting runs on a pool thread, and the client's
 * callbacks hand an open socket to HeartHandler and forward text frames to the one registered
 * IWebSocketCallBack. On error they clear the socket and schedule a delayed reconnect on the main
 * looper. mSocketClient is shared by the pool, socket, binder and main threads, and each close or
 * error callback first checks that it is still the current client, so a replaced socket changes
 * nothing.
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

public class OnlineCheckService extends Service {
    private String mUrl;
    private int mUtype;
    public static final String URL = "url";
    public static final String UTYPE = "utype";
    /**
     * Volatile because it is written on the pool and socket threads and read on binder threads;
     * null means no connection is current.
     */
    private volatile WebSocketClient mSocketClient = null;
    private static final String TAG = "OnlineCheckService";
    /**
     * Holds at most one callback: each addCallBack replaces the previous one, and frames arriving
     * before any registration are only logged.
     */
    private IWebSocketCallBack clientCallBack;
    private RetryHandler mRetryHandler;
    /**
     * -1 means no retry has been scheduled since the last open; reConnect increments it before
     * using it as an index.
     */
    private int mRetryCount = -1;
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Delays in seconds for retries one to three, indexed by mRetryCount. Its length must stay at
     * least MAX_RETRY_COUNT.
     */
    private static final int[] retryTimeArray = {5, 25, 60};
    private HeartHandler mHeartHandler;

    /**
     * Lives on the main looper only to delay the retry; webSocketConnect itself moves the
     * connection work back onto a pool thread.
     */
    class RetryHandler extends Handler {
        public static final int MSG_RETRY_CONNECT = 0x01;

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
     * Binder handed to clients. When there is no open socket, sendMessage drops the message and
     * posts a WebSocketEvent with isQueueFail set.
     */
    private IWebSocketService mBinder = new IWebSocketService.Stub() {
        @Override
        public void sendMessage(String msg) throws RemoteException {
            LogUtil.d(TAG, "client send message=" + msg + " mSocketClient==null" + (mSocketClient == null));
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
        public void addCallBack(final IWebSocketCallBack callBack) throws RemoteException {
            clientCallBack = callBack;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return (IBinder) mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent and its extras must be non-null; a missing URL extra leaves an empty string
        // as the address.
        mUrl = intent.getExtras().getString(URL, "");

        closeWebSocket(); // a later start closes the socket it replaces; its callbacks then do nothing
        mSocketClient = null;
        // Each start gets a new HeartHandler, which onOpen later hands the new client.
        mHeartHandler = new HeartHandler();
        //初始化连接数据
        webSocketConnect();
        // Not restarted after the process is killed: a restart would bring no intent to read.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closes the current socket when clients unbind; only a new start or an already queued
        // retry opens another.
        closeWebSocket();
        return super.onUnbind(intent);
    }

    private void webSocketConnect() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    mSocketClient = new WebSocketClient(new URI(mUrl), new Draft_17()) {
                        @Override
                        public void onOpen(ServerHandshake handshakedata) {
                            LogUtil.d(TAG, "打开通道" + handshakedata.getHttpStatus());
                            mRetryCount = -1; // an open connection earns the next error its three retries again
                            if (mHeartHandler != null) {
                                mHeartHandler.setWebSocketClient(this);
                                mHeartHandler.sendEmptyMessage(HeartHandler.MSG_HEART);
                            } else {
                                close(); // destroyed while opening: nothing else closes this socket
                            }
                        }

                        @Override
                        public void onMessage(String message) {
                            LogUtil.d(TAG, "接收消息" + message + "clientCallBack != null" + (clientCallBack != null));
                            if (clientCallBack != null) {
                                try {
                                    // Delivery crosses the binder to the registered client; a
                                    // RemoteException is printed and that frame is dropped.
                                    clientCallBack.handMessage(message);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        // Unlike onError, a close never schedules a reconnect, so a close from
                        // either side leaves the service without a socket until the next start.
                        @Override
                        public void onClose(int code, String reason, boolean remote) {
                            LogUtil.d(TAG, "通道关闭 code=" + code + " reason=" + reason + " remote=" + remote);
                            if (mSocketClient != this) return; // replaced by a later start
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
                    return;
                }
                // connect is called only after the field is assigned, so by the time any callback
                // runs, the identity checks see this client as current.
                mSocketClient.connect();
            }
        };
        ThreadPoolUtil.runOnThread(runnable);
    }

    private void reConnect() {
        if (mRetryHandler == null) {
            // Created lazily on the first error and reused for every later retry.
            mRetryHandler = new RetryHandler(Looper.getMainLooper());
        }
        // Example: the count goes -1→0→1→2 with delays of 5, 25 and 60 seconds. On the fourth error
        // since the last open 2 is not below 2, so isQueueFail is posted and no retry is scheduled.
        // onOpen resets the count.
        if (mRetryCount < MAX_RETRY_COUNT - 1) {
            mRetryCount++;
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
        closeWebSocket();
        // Pending retry messages are removed so a queued reconnect cannot open a socket after
        // destruction. Nulling mHeartHandler below is what makes a late onOpen close its own
        // socket.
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

    /**
     * The field is not cleared here; onClose clears it when the client reports the close.
     */
    private void closeWebSocket() {
        if (mSocketClient != null) {
            mSocketClient.close();//释放连接
        }
    }
}
