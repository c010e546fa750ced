/*
 * Event payload pairing a category id with a float price.
 */
package com.teltelin.wish.teltelin.event;

public class CategoryEvent {
    public int categoryId;
    public float price;
}
