// Stand-in for RongCloud CallKit 2.x RongCallKit: places one-to-one calls and opens the call screen
// (SingleCallActivity, through the io.rong.intent.action.voip.SINGLE* intents), passes the call's
// connect/disconnect to the app's customer handler, and closes the screen when the call ends.
package io.rong.callkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.SurfaceView;

import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

import java.lang.ref.WeakReference;

public class RongCallKit {
    private static final String TAG = "RongCallKit";
    private static volatile RongCallCustomerHandlerListener sCustomerHandler;
    private static WeakReference<Activity> sCallScreen;

    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO
    }

    static {
        RongCallClient.getInstance().setVoIPCallListener(new IRongCallListener() {
            @Override
            public void onCallConnected(RongCallSession session, SurfaceView localVideo) {
                RongCallCustomerHandlerListener handler = sCustomerHandler;
                if (handler != null) handler.onCallConnected(session, localVideo);
            }

            @Override
            public void onCallDisconnected(RongCallSession session, RongCallCommon.CallDisconnectedReason reason) {
                RongCallCustomerHandlerListener handler = sCustomerHandler;
                if (handler != null) handler.onCallDisconnected(session, reason);
                Activity screen = sCallScreen != null ? sCallScreen.get() : null;
                sCallScreen = null;
                if (screen != null && !screen.isFinishing()) screen.finish();
            }
        });
    }

    public static void setCustomerHandlerListener(RongCallCustomerHandlerListener listener) {
        sCustomerHandler = listener;
    }

    /**
     * Unlike the real CallKit, which only opens the call screen with the target's id and lets that
     * screen place the call, this stub places the call first and opens nothing when startCall
     * gives null.
     */
    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        boolean video = mediaType == CallMediaType.CALL_MEDIA_TYPE_VIDEO;
        RongCallSession session = RongCallClient.getInstance().startCall(targetId,
                video ? RongCallCommon.CallMediaType.VIDEO : RongCallCommon.CallMediaType.AUDIO);
        if (session == null) {
            Log.w(TAG, "startSingleCall: not connected, or a call is already in progress");
            return;
        }
        Intent intent = new Intent(video ? SingleCallActivity.ACTION_VIDEO : SingleCallActivity.ACTION_AUDIO);
        intent.putExtra("callSession", session);
        intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static void setCallScreen(Activity screen) {
        sCallScreen = screen != null ? new WeakReference<>(screen) : null;
    }

    static Activity getCallScreen() {
        return sCallScreen != null ? sCallScreen.get() : null;
    }
}
