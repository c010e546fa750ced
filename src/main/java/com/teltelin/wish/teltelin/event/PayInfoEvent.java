/*
 * Mutable event payload holding a single boolean payment result flag.
 */
package com.teltelin.wish.teltelin.event;

public class PayInfoEvent {
    public boolean isSuccess;//支付成功
}
