/*
 * Mutable event payload with one public boolean flag and no methods.
 */
package com.teltelin.wish.teltelin.event;

public class OnlineTalkEvent {
    /**
     * 在线直答过程中，等待的时长超时
     */
    public boolean isOverWaitTime;
}
