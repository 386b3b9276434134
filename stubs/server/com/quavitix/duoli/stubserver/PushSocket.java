// Part of the stand-in for the app's backend servers (see StubServer): written for this project.
package com.quavitix.duoli.stubserver;

import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's push socket (a WebSocket on the server's own port). Each connection gets an id, sent
 * to it at once as {"type":"login","client_id":id,"user_id":id}; pushes are text frames sent to an id.
 */
final class PushSocket {

    private final Map<String, OutputStream> clients = new ConcurrentHashMap<>();
    private final AtomicInteger next = new AtomicInteger();

    /** Answers the upgrade request, then reads the client's frames until it closes. */
    void open(Socket socket, String head) throws IOException {
        String key = "";
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
        }
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept(key) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        String id = "c" + next.incrementAndGet();
        clients.put(id, out);
        JsonObject login = new JsonObject();
        login.addProperty("type", "login");
        login.addProperty("client_id", id);
        login.addProperty("user_id", id);
        send(id, login);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        try {
            while (true) {
                // The FIN bit and continuation frames are not tracked, and text or binary frames
                // from the client are read and dropped.
                int opcode = in.readUnsignedByte() & 0x0f;
                int second = in.readUnsignedByte();
                long length = second & 0x7f;
                if (length == 126) length = in.readUnsignedShort();
                else if (length == 127) length = in.readLong();
                byte[] mask = new byte[4];
                // An unmasked client frame is accepted as it is, whereas WebSocket requires a
                // server to close the connection when one arrives.
                if ((second & 0x80) != 0) in.readFully(mask);
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                if (opcode == 8) {
                    frame(out, 8, payload);
                    break;
                } else if (opcode == 9) {
                    frame(out, 10, payload);
                }
            }
        } finally {
            clients.remove(id);
            socket.close();
        }
    }

    /** Sends the message to the connection; false when no such connection is open. */
    boolean send(String id, JsonObject message) {
        OutputStream out = clients.get(id);
        if (out == null) return false;
        try {
            frame(out, 1, message.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void frame(OutputStream out, int opcode, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xff);
            }
            out.write(payload);
            out.flush();
        }
    }

    private static String accept(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(
                    (key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
