// Stand-in for RongCloud CallLib 2.x IRongCallListener: the call kit's view of a call connecting and ending.
package io.rong.calllib;

import android.view.SurfaceView;

public interface IRongCallListener {
    void onCallConnected(RongCallSession callSession, SurfaceView localVideo);

    void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason);
}
