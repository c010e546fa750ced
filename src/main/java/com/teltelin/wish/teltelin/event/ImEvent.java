package com.teltelin.wish.teltelin.event;

/**
 * 接受传入的IM事件
 */
public class ImEvent {
    //链接成功事件
    public boolean isConnectSuccess;
    //视频通话中断
    public boolean isVideoCallDisconnect;
}
