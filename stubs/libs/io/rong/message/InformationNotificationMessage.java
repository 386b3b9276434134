// Stand-in for RongCloud IMLib 2.x message types (io.rong.message): only what this app calls.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * A notice shown in the conversation, with an extra string for the app's own use.
 */
public class InformationNotificationMessage extends MessageContent {
    private String mMessage;
    private String mExtra;

    private InformationNotificationMessage(String message) {
        mMessage = message;
    }

    public static InformationNotificationMessage obtain(String message) {
        return new InformationNotificationMessage(message);
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }
}
