/*
 * Event payload pairing an int channel type with a category id.
 */
package com.teltelin.wish.teltelin.event.student;

public class TutorChannelEvent {

    public int channelType;
    public int categoryId;
}
