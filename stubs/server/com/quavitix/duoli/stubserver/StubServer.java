// Stand-in for the app's backend servers: a small replacement written for this project, run in
// the same JVM by the start and the tests (the JDK's HttpServer, Gson). Every answer has the shape
// {"res":0,"msg":...,"data":...} that the app parses; all state lives in Db, seeded from seed.json.
// The same port also answers the app's push WebSocket (PushSocket).
package com.quavitix.duoli.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    /** The JVM system property that points the app's outside addresses at this server. */
    public static final String SETTING = "duoli.server";

    public interface Handler {
        JsonObject handle(Req req);
    }

    /** Answers the request with the given res code (101: not logged in). */
    public static class Fail extends RuntimeException {
        final int res;

        public Fail(int res, String msg) {
            super(msg);
            this.res = res;
        }
    }

    public static final Gson GSON = new Gson();
    private final HttpServer http;
    /** The port the app talks to: WebSocket upgrades go to the push socket, the rest is passed to http. */
    private final ServerSocket front;
    final PushSocket push = new PushSocket();
    private final Map<String, Handler> routes = new HashMap<>();
    public final Db db;
    /** Every request answered, in order, for tests to read. */
    public final List<Req> log = Collections.synchronizedList(new ArrayList<>());

    public StubServer(Db db) throws IOException {
        this.db = db;
        // without it each answer on a kept-alive connection waits ~40 ms (Nagle and delayed ACKs)
        System.setProperty("sun.net.httpserver.nodelay", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Apis.register(this);
    }

    /** Starts a server on a free port with the seed data and sets the setting to its address. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer(Db.seed());
        server.http.start();
        daemon(server::accept);
        System.setProperty(SETTING, server.url());
        return server;
    }

    public void stop() {
        http.stop(0);
        try {
            front.close();
        } catch (IOException ignored) {
        }
    }

    public String url() {
        return "http://localhost:" + front.getLocalPort();
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "stub-server");
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                daemon(() -> connect(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads the request head: a WebSocket upgrade opens the push socket, anything else is piped to http. */
    private void connect(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) throw new IOException("closed");
                head.append((char) b);
            }
            if (head.toString().toLowerCase().contains("upgrade: websocket")) {
                push.open(client, head.toString());
                return;
            }
            Socket inner = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort());
            inner.setTcpNoDelay(true);
            client.setTcpNoDelay(true);
            inner.getOutputStream().write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            daemon(() -> pipe(in, inner, client));
            pipe(inner.getInputStream(), client, inner);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void pipe(InputStream in, Socket to, Socket from) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            close(to);
            close(from);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The handler that answers a path, so that a test can put it back after replacing it. */
    public Handler handler(String path) {
        return routes.get(path);
    }

    /** The requests made to one path, oldest first. */
    public List<Req> requests(String path) {
        List<Req> found = new ArrayList<>();
        synchronized (log) {
            for (Req req : log) {
                if (req.path.equals(path)) found.add(req);
            }
        }
        return found;
    }

    public static JsonObject ok(String msg, Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("res", 0);
        answer.addProperty("msg", msg);
        answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return answer;
    }

    public static JsonObject ok(Object data) {
        return ok("操作成功", data);
    }

    public static JsonObject fail(int res, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("res", res);
        answer.addProperty("msg", msg);
        return answer;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Req req = parse(exchange);
            byte[] body;
            String type = "application/json; charset=utf-8";
            byte[] file = "GET".equals(req.method) ? db.file(req.path) : null;
            if ("PUT".equals(req.method)) {
                // object storage: the OSS SDK puts the object under its key
                db.files.put(req.path, req.body);
                log.add(req);
                // The ETag is the hex of Arrays.hashCode over the body, where OSS gives the
                // object's MD5 in upper-case hex.
                exchange.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(req.body)) + "\"");
                // The request id is the count of logged requests, not a unique id as OSS gives.
                exchange.getResponseHeaders().add("x-oss-request-id", String.valueOf(log.size()));
                send(exchange, 200, new byte[0], "application/xml");
                return;
            } else if (file != null) {
                body = file;
                type = req.path.endsWith(".png") ? "image/png" : "application/octet-stream";
            } else {
                Handler handler = routes.get(req.path);
                if (handler == null) {
                    log.add(req);
                    send(exchange, 404, ("no route " + req.path).getBytes(StandardCharsets.UTF_8), "text/plain");
                    return;
                }
                JsonObject answer;
                try {
                    answer = handler.handle(req);
                } catch (Fail f) {
                    answer = fail(f.res, f.getMessage());
                }
                req.answer = answer;
                String text = answer.toString().replace("\"/files/", "\"" + url() + "/files/")
                        .replace(",/files/", "," + url() + "/files/").replace("\"/app/", "\"" + url() + "/app/");
                body = text.getBytes(StandardCharsets.UTF_8);
            }
            log.add(req);
            send(exchange, 200, body, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Req parse(HttpExchange exchange) throws IOException {
        Req req = new Req(this);
        req.method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        req.path = path.startsWith("app/") ? path.substring(4) : path;
        req.body = readAll(exchange.getRequestBody());
        if (exchange.getRequestURI().getRawQuery() != null) {
            form(exchange.getRequestURI().getRawQuery(), req.params);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || req.body.length == 0 || "PUT".equals(req.method)) {
            return req;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(req.body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("application/json")) {
            JsonObject json = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                req.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (type.startsWith("multipart/form-data")) {
            multipart(req, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        return req;
    }

    private static void form(String text, Map<String, String> params) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
    }

    private static void multipart(Req req, String boundary) {
        String raw = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = between(headers, "name=\"", "\"");
            String fileName = between(headers, "filename=\"", "\"");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                req.files.computeIfAbsent(name, k -> new ArrayList<>()).add(bytes);
                req.fileNames.computeIfAbsent(name, k -> new ArrayList<>()).add(fileName);
            } else if (name != null) {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String text, String start, String end) {
        int i = text.indexOf(start);
        if (i < 0) return null;
        int j = text.indexOf(end, i + start.length());
        return text.substring(i + start.length(), j);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** One request as the server read it. */
    public static class Req {
        final StubServer server;
        public String method;
        public String path;
        public byte[] body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<byte[]>> files = new HashMap<>();
        public final Map<String, List<String>> fileNames = new HashMap<>();
        public JsonObject answer;

        Req(StubServer server) {
            this.server = server;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The logged-in user, or null when no token was sent; an unknown token answers 101. */
        public JsonObject user() {
            String token = params.get("token");
            if (token == null || token.isEmpty()) return null;
            JsonObject user = server.db.userByToken(token);
            if (user == null) throw new Fail(101, "登录已失效，请重新登录");
            return user;
        }

        /** The logged-in user; without one the request answers 101. */
        public JsonObject me() {
            JsonObject user = user();
            if (user == null) throw new Fail(101, "请先登录");
            return user;
        }

        /** The logged-in user's id, or 0 for a visitor. */
        public int uid() {
            JsonObject user = user();
            return user == null ? 0 : user.get("id").getAsInt();
        }
    }
}
