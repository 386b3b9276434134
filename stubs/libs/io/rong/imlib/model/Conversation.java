// Stand-in for RongCloud IMLib 2.x (io.rong.imlib): only what this app calls.
package io.rong.imlib.model;

import java.util.Locale;

/**
 * One conversation of a user: its type and the other side (a user id, or a room id).
 */
public class Conversation {
    private final ConversationType mConversationType;
    private final String mTargetId;

    public Conversation(ConversationType conversationType, String targetId) {
        mConversationType = conversationType;
        mTargetId = targetId;
    }

    public ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public enum ConversationType {
        PRIVATE, GROUP, CHATROOM, SYSTEM, PUBLIC_SERVICE, APP_PUBLIC_SERVICE;

        /**
         * The lower-case name used in rong:// URIs; valueOf(getName().toUpperCase()) gives the type back.
         */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
