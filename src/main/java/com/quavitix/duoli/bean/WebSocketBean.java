package com.quavitix.duoli.bean;

/**
 * EventBus event carrying a WebSocket message.
 */
public class WebSocketBean {

    private String message;

    public WebSocketBean(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
