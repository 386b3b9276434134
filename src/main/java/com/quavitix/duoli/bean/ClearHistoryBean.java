/*
 * Value object pairing one chat conversation, named by the messaging SDK's conversation type and a
 * target id, with a long timestamp. It does no checks: the full constructor stores its arguments
 * as given, and the no-arg constructor leaves type and id null and the time at 0 until the setters
 * run.
 */
package com.quavitix.duoli.bean;

import io.rong.imlib.model.Conversation;

public class ClearHistoryBean {
    private Conversation.ConversationType mConversationType; //会话类型（单聊、聊天室、群聊、系统会话...）
    private String targetId;   //会话目标ID（发送给谁消息）
    private long currentTimeMillis; //清理时间戳

    public ClearHistoryBean() {
    }

    public ClearHistoryBean(Conversation.ConversationType mConversationType, String targetId, long currentTimeMillis) {
        this.mConversationType = mConversationType;
        this.targetId = targetId;
        this.currentTimeMillis = currentTimeMillis;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public void setConversationType(Conversation.ConversationType mConversationType) {
        this.mConversationType = mConversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }
}
