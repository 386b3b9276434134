/*
 * Package-private contract for a WebSocket manager: start or stop connecting, read or set an int
 * status, and send text or bytes.
 */
package com.quavitix.duoli.utils;

import okhttp3.WebSocket;

import okio.ByteString;

interface IWsManager
{
    void setCurrentStatus(int currentStatus);

    WebSocket getWebSocket();

    void startConnect();

    boolean isWsConnected();

    int getCurrentStatus();

    void stopConnect();

    boolean sendMessage(ByteString byteString);

    boolean sendMessage(String msg);
}
