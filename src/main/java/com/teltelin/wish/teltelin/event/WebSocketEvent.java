/*
 * Event payload of independent boolean flags, one per WebSocket service plus queue failure; one
 * event may set several at once.
 */
package com.teltelin.wish.teltelin.event;

public class WebSocketEvent {
    /**
     * 链接对话WebSocket服务
     */
    public boolean isConnectTalkService;
    /**
     * 链接在线直答的WebSocket服务
     */
    public boolean isConnectOnlineTalkService;


    /**
     * 链接在线检查WebSocket服务
     * */
    public boolean isConnectOnlineCheck;
    /**
     * 链接排队WebSocket服务
     * */
    public boolean isConnectQueueService;


    /**
     * 排队失败
     * */
    public boolean isQueueFail;
}
