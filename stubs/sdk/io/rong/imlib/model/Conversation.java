// Stand-in for RongCloud IMLib 2.x Conversation: only the conversation type the app uses.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE
    }
}
