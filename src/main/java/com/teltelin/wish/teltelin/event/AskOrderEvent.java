/*
 * Event payload: an ask order number with its type and category.
 */
package com.teltelin.wish.teltelin.event;

public class AskOrderEvent {
    public int type;
    public String  askOrderNo;
    public int categoryId;
}
