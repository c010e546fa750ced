// Stand-in for RongCloud IMLib 2.x RongIMClient: the connection of this process (which user is
// connected) and the callback types. It sends nothing anywhere. A token names its user: the backend
// stand-in issues "imtoken:" + userId.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

public class RongIMClient {
    private static final String TOKEN_PREFIX = "imtoken:";
    private static final RongIMClient INSTANCE = new RongIMClient();

    private volatile String mCurrentUserId;

    public enum ErrorCode {
        UNKNOWN, NOT_CONNECTED
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Answers on the main looper, as the SDK answers asynchronously. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || !token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
                    if (callback != null) callback.onTokenIncorrect();
                    return;
                }
                String userId = token.substring(TOKEN_PREFIX.length());
                INSTANCE.mCurrentUserId = userId;
                if (callback != null) callback.onSuccess(userId);
            }
        });
        return INSTANCE;
    }

    /** The connected user, or null. */
    public String getCurrentUserId() {
        return mCurrentUserId;
    }

    public void logout() {
        mCurrentUserId = null;
    }

    /** Posts a callback's success to the main looper. */
    public static <T> void answer(final ResultCallback<T> callback, final T value) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }
}
