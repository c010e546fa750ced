// Stand-in for RongCloud CallKit 2.x RongCallAction: why the call screen is opened (intent extra "callAction").
package io.rong.callkit;

public enum RongCallAction {
    ACTION_OUTGOING_CALL, ACTION_INCOMING_CALL;

    public String getName() {
        return name();
    }
}
