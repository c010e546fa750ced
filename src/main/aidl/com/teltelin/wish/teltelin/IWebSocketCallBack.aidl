// 服务收到 WebSocket 消息后回调给客户端
package com.teltelin.wish.teltelin;

interface IWebSocketCallBack {
    void handMessage(String msg);
}
