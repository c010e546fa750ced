/*
 * Routes subscription and posting through the default EventBus. register and unregister check
 * isRegistered first, so a repeated register does not raise EventBus's already-registered error.
 * postSticky, unlike post, also keeps the latest event of its class for subscribers registered
 * later.
 */
package com.teltelin.wish.teltelin.event;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 的统一入口
 */
public class EventManager {

    public EventManager() {
    }

    /**
     * 已注册过的对象不再重复注册
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
