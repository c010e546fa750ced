// Stand-in for RongCloud CallLib 2.x RongCallSession: one one-to-one call (targetId is the other party).
package io.rong.calllib;

import android.os.Parcel;
import android.os.Parcelable;

public class RongCallSession implements Parcelable {
    private final String mCallId;
    private final String mCallerUserId;
    private final String mTargetId;
    private final RongCallCommon.CallMediaType mMediaType;

    RongCallSession(String callId, String callerUserId, String targetId, RongCallCommon.CallMediaType mediaType) {
        mCallId = callId;
        mCallerUserId = callerUserId;
        mTargetId = targetId;
        mMediaType = mediaType;
    }

    public String getCallId() {
        return mCallId;
    }

    public String getCallerUserId() {
        return mCallerUserId;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mMediaType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only these four fields cross the parcel. The real session also carries others, such as the
     * conversation type and the start time.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCallId);
        dest.writeString(mCallerUserId);
        dest.writeString(mTargetId);
        dest.writeString(mMediaType.name());
    }

    public static final Creator<RongCallSession> CREATOR = new Creator<RongCallSession>() {
        @Override
        public RongCallSession createFromParcel(Parcel in) {
            return new RongCallSession(in.readString(), in.readString(), in.readString(),
                    RongCallCommon.CallMediaType.valueOf(in.readString()));
        }

        @Override
        public RongCallSession[] newArray(int size) {
            return new RongCallSession[size];
        }
    };
}
