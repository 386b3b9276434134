package com.quavitix.duoli.service;

import org.java_websocket.client.WebSocketClient;

import java.net.URI;

/**
 * WebSocket client of the app's push server. When the system property duoli.server names a server,
 * the socket goes to that server's host and port over ws://, keeping the path and query.
 */
public abstract class JWebSocketClient extends WebSocketClient {

    public JWebSocketClient(URI serverUri) {
        super(serverAddress(serverUri));
    }

    static URI serverAddress(URI uri) {
        String server = System.getProperty("duoli.server");
        if (server == null || server.isEmpty()) {
            return uri;
        }
        URI s = URI.create(server);
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        return URI.create("ws://" + s.getHost() + (s.getPort() == -1 ? "" : ":" + s.getPort()) + path + query);
    }
}
