// Stand-in for RongCloud CallLib 2.x RongCallCommon: the media types and the reasons a call ends.
package io.rong.calllib;

public class RongCallCommon {
    public enum CallMediaType {
        AUDIO, VIDEO
    }

    public enum CallDisconnectedReason {
        HANGUP, REMOTE_HANGUP, INIT_VIDEO_ERROR, INIT_MIC_ERROR
    }
}
