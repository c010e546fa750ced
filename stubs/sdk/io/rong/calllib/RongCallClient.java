// Stand-in for RongCloud CallLib 2.x RongCallClient: keeps the one call of this process. Nothing is
// transmitted; a call connects as soon as it is accepted and ends when either side hangs up. The peer is
// not in this process, so receiveCall/remoteHangUp let a host act for it.
package io.rong.calllib;

import io.rong.imlib.RongIMClient;

import java.util.UUID;

public class RongCallClient {
    private static final RongCallClient INSTANCE = new RongCallClient();
    private static volatile IRongReceivedCallListener sReceivedCallListener;

    private IRongCallListener mCallListener;
    private RongCallSession mSession;
    private boolean mConnected;

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    public static void setReceivedCallListener(IRongReceivedCallListener listener) {
        sReceivedCallListener = listener;
    }

    public synchronized void setVoIPCallListener(IRongCallListener listener) {
        mCallListener = listener;
    }

    /** The current call, or null when there is none. */
    public synchronized RongCallSession getCallSession() {
        return mSession;
    }

    /** Places a call from the connected user; null when not connected or already in a call. */
    public synchronized RongCallSession startCall(String targetId, RongCallCommon.CallMediaType mediaType) {
        String self = RongIMClient.getInstance().getCurrentUserId();
        if (self == null || targetId == null || mSession != null) return null;
        mSession = new RongCallSession(UUID.randomUUID().toString(), self, targetId, mediaType);
        mConnected = false;
        return mSession;
    }

    /** Host side: a peer calls the connected user. Null when not connected or already in a call. */
    public RongCallSession receiveCall(String callerId, RongCallCommon.CallMediaType mediaType) {
        RongCallSession session;
        synchronized (this) {
            if (RongIMClient.getInstance().getCurrentUserId() == null || callerId == null || mSession != null) return null;
            session = new RongCallSession(UUID.randomUUID().toString(), callerId, callerId, mediaType);
            mSession = session;
            mConnected = false;
        }
        IRongReceivedCallListener listener = sReceivedCallListener;
        if (listener != null) listener.onReceivedCall(session);
        return session;
    }

    /** Connects the call: the peer answers at once. */
    public void acceptCall(String callId) {
        RongCallSession session;
        IRongCallListener listener;
        synchronized (this) {
            if (mSession == null || mConnected || !mSession.getCallId().equals(callId)) return;
            mConnected = true;
            session = mSession;
            listener = mCallListener;
        }
        if (listener != null) listener.onCallConnected(session, null);
    }

    public void hangUpCall(String callId) {
        RongCallSession session = getCallSession();
        if (session != null && session.getCallId().equals(callId)) {
            end(RongCallCommon.CallDisconnectedReason.HANGUP);
        }
    }

    /** Host side: the peer hangs up the current call. */
    public void remoteHangUp() {
        end(RongCallCommon.CallDisconnectedReason.REMOTE_HANGUP);
    }

    private void end(RongCallCommon.CallDisconnectedReason reason) {
        RongCallSession session;
        IRongCallListener listener;
        synchronized (this) {
            if (mSession == null) return;
            session = mSession;
            mSession = null;
            mConnected = false;
            listener = mCallListener;
        }
        if (listener != null) listener.onCallDisconnected(session, reason);
    }
}
