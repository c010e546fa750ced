// Stand-in for RongCloud CallLib 2.x IRongReceivedCallListener: told of a call coming in from a peer.
package io.rong.calllib;

public interface IRongReceivedCallListener {
    void onReceivedCall(RongCallSession callSession);

    void onCheckPermission(RongCallSession callSession);
}
