package com.teltelin.wish.teltelin.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.java_websocket.client.WebSocketClient;

/**
 * WebSocket heartbeat. Message 1 sends a "heart" text frame while the client is open and posts
 * itself again after HEART_INTERVAL. A null or closed client stops the beat; the services also
 * stop it with removeCallbacksAndMessages(null).
 */
public class HeartHandler extends Handler {
    private static final String TAG = "HeartHandler";
    public static final int MSG_HEART = 1;
    public static final long HEART_INTERVAL = 30 * 1000;
    private static final String HEART_TEXT = "heart";
    private volatile WebSocketClient mWebSocketClient;

    public HeartHandler() {
        super(Looper.getMainLooper());
    }

    public void setWebSocketClient(WebSocketClient webSocketClient) {
        mWebSocketClient = webSocketClient;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what != MSG_HEART) {
            return;
        }
        WebSocketClient client = mWebSocketClient;
        if (client == null || !client.isOpen()) {
            return;
        }
        try {
            client.send(HEART_TEXT);
        } catch (Exception e) {
            LogUtil.d(TAG, "heart send failed: " + e);
            return;
        }
        // One pending beat at a time, even if sendEmptyMessage(1) was called again meanwhile.
        removeMessages(MSG_HEART);
        sendEmptyMessageDelayed(MSG_HEART, HEART_INTERVAL);
    }
}
