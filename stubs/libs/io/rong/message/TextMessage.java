// Stand-in for RongCloud IMLib 2.x message types (io.rong.message): only what this app calls.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * A text typed in the conversation screen.
 */
public class TextMessage extends MessageContent {
    private final String mContent;

    private TextMessage(String content) {
        mContent = content;
    }

    public static TextMessage obtain(String content) {
        return new TextMessage(content);
    }

    public String getContent() {
        return mContent;
    }
}
