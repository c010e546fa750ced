// 客户端通过它向 WebSocket 服务发送消息, 并登记接收消息的回调
package com.teltelin.wish.teltelin;

import com.teltelin.wish.teltelin.IWebSocketCallBack;

interface IWebSocketService {
    void sendMessage(String msg);
    void addCallBack(IWebSocketCallBack callBack);
}
