/*
 * Event payload pairing a question name with its category id.
 */
package com.teltelin.wish.teltelin.event.student;

public class QuestionEvent {
    public String  questionName;
    public int categoryId;
}
