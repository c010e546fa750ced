/*
 * Wraps the RongIM client as a lazily created singleton. connect logs in with a token and, on
 * success, opens either a video call or a private chat with the given user. Every outcome of that
 * attempt is reported as an ImEvent through EventManager, and disconnect logs out of the same
 * client.
 */
package com.teltelin.wish.teltelin.im;

import android.content.Context;
import android.util.Log;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.event.ImEvent;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.Constants;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ToastUtil;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongYunImManager {
    private static RongYunImManager instance;
    private static final String TAG = "RongYunImManager";

    public static RongYunImManager getInstance() {
        if (instance == null) {
            synchronized (RongYunImManager.class) {
                if (instance == null) {
                    instance = new RongYunImManager();
                }
            }
        }
        return instance;
    }

    /**
     * The result comes back only through the callback below, so callers learn of success or
     * failure from the ImEvent that setImEvent posts, never from a return value.
     */
    public void connect(Context context, String token, final String userId,
                        final int type) {
        LogUtil.d(TAG, "connect");
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.d(TAG, "--onTokenIncorrect");
                ToastUtil.showSingleShortToast("通话连接失败");
                setImEvent(false);
            }

            // For an order type, only a student login starts the video call; any other login
            // starts nothing yet still posts a successful ImEvent. Every other type opens a
            // private conversation titled with the app name.
            @Override
            public void onSuccess(String userid) {
                LogUtil.d(TAG, "--onSuccess" + userid);
                // order types 2 and 3 start a video call instead of a chat
                if (type == Constants.TYPE_ORDER_ONLINE || type == Constants.TYPE_ORDER_PAY) {
                    LogUtil.d(TAG, "onSuccess TYPE_ORDER_ONLINE");
                    if (AccountUtils.getLoginType() == AccountUtils.LOGIN_STUDENT){
                        RongCallKit.startSingleCall(context, userId,
                                RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                    }
                } else {
                    RongIM.getInstance().startConversation(context,
                            Conversation.ConversationType.PRIVATE, userId,
                            context.getResources().getString(R.string.app_name));
                }
                setImEvent(true);
            }

            // The error code is not inspected: every error posts the same failed event as a bad
            // token, but shows no toast.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.d(TAG, "onError: ");
                setImEvent(false);
            }

        });

    }

    /**
     * Each call posts a new ImEvent carrying only this flag; no other field is set here.
     */
    public void setImEvent(boolean isConnectSuccess) {
        ImEvent imEvent = new ImEvent();
        imEvent.isConnectSuccess = isConnectSuccess;
        EventManager.post(imEvent);
    }

    public void disconnect() {
        RongIM.getInstance().logout();
    }

    private RongYunImManager() {
    }
}
