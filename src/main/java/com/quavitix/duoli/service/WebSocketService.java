/*
 * Opens one WebSocket connection when the service is created and turns each incoming JSON text
 * message into either a stored client id or a local broadcast. onCreate builds the client with its
 * callbacks and connects it on a separate thread. The client's onMessage hands every message to
 * dispatch, which reads "type" and then "controller" to pick the broadcast action. clientId is
 * static so other classes can read it, since onBind offers no binder. onDestroy closes the socket.
 */
package com.quavitix.duoli.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;

/**
 * Keeps the app's push socket open. A "login" message gives this connection's client_id, which the
 * H5 detail pages pass back to the server; pushes go out as local broadcasts with the raw JSON in
 * the extra "message": type "1" (a scanned order) to "HomeGymnasiumVideoCallback", and a post's
 * counts to "CommunityDynamicCallback" or "FriendDynamicCallback" after the page's controller.
 */
public class WebSocketService extends Service {
    private static final String TAG = "WebSocketService";

    /**
     * Empty until a login message arrives; it is written from the socket's thread and replaced by
     * each later login message.
     */
    public static String clientId = "";

    private JWebSocketClient client;

    @Override
    public void onCreate() {
        super.onCreate();
        // The user_id query value is the current time in milliseconds, so each creation of the
        // service connects with a different value.
        URI uri = URI.create("wss://203.0.113.10:2000?www=app&user_id=" + System.currentTimeMillis());
        client = new JWebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.i(TAG, "connected");
            }

            @Override
            public void onMessage(String message) {
                Log.i(TAG, "message: " + message);
                dispatch(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.i(TAG, "closed: " + reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "error: " + ex.getMessage());
            }
        };
        // connectBlocking waits for the handshake, so it runs on its own thread instead of the
        // main thread that calls onCreate; an interrupt only prints the trace.
        new Thread(() -> {
            try {
                client.connectBlocking();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void dispatch(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String type = json.optString("type");
            // A login message only updates clientId and is never broadcast.
            if ("login".equals(type)) {
                clientId = json.optString("client_id");
                return;
            }
            String action;
            // Type "1" is tested before "controller", so a message with type "1" and controller
            // "friend" goes to the video callback. A message that matches none of the three is
            // dropped, and text that is not a JSON object only prints the trace.
            if ("1".equals(type)) {
                action = "HomeGymnasiumVideoCallback";
            } else if ("community".equals(json.optString("controller"))) {
                action = "CommunityDynamicCallback";
            } else if ("friend".equals(json.optString("controller"))) {
                action = "FriendDynamicCallback";
            } else {
                return;
            }
            Intent intent = new Intent(action);
            intent.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the nulling keep a second onDestroy from closing the client twice.
        if (client != null) {
            client.close();
            client = null;
        }
    }
}
