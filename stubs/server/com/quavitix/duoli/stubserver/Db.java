// Part of the stand-in for the app's backend servers (see StubServer): written for this project.
package com.quavitix.duoli.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/** The stub backend's state: tables of JSON rows seeded from seed.json, tokens, likes and files. */
public class Db {

    private final JsonObject tables;
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    /** The SMS codes sent, by phone, as a gateway would deliver them; a log-in uses up its code. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Marks such as likes and follows, one string each ("like:1:7:3" = kind 1, item 7, user 3). */
    private final Set<String> marks = ConcurrentHashMap.newKeySet();
    /** WeChat's sign-in codes not yet exchanged, each naming the WeChat account that agreed. */
    private final Map<String, String> weChatCodes = new ConcurrentHashMap<>();
    /** Stored files by path: uploads, objects put to storage, and the pictures the seed names. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Db(JsonObject tables) {
        this.tables = tables;
        for (JsonObject user : table("users")) {
            if (user.has("token")) tokens.put(user.get("token").getAsString(), user.get("id").getAsInt());
        }
        for (JsonElement mark : tables.has("marks") ? tables.getAsJsonArray("marks") : new JsonArray()) {
            marks.add(mark.getAsString());
        }
    }

    public static Db seed() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        return new Db(JsonParser.parseString(text).getAsJsonObject());
    }

    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = new ArrayList<>();
        if (!tables.has(name)) tables.add(name, new JsonArray());
        for (JsonElement row : tables.getAsJsonArray(name)) rows.add(row.getAsJsonObject());
        return rows;
    }

    public synchronized JsonObject find(String table, int id) {
        for (JsonObject row : table(table)) {
            if (row.has("id") && row.get("id").getAsInt() == id) return row;
        }
        return null;
    }

    /** Finds the row or answers the request with an error. */
    public JsonObject get(String table, int id) {
        JsonObject row = find(table, id);
        if (row == null) throw new StubServer.Fail(1, "数据不存在");
        return row;
    }

    /** Adds the row with the next free id and returns it. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        int id = 0;
        for (JsonObject other : table(table)) id = Math.max(id, other.get("id").getAsInt());
        row.addProperty("id", id + 1);
        tables.getAsJsonArray(table).add(row);
        return row;
    }

    public synchronized void delete(String table, JsonObject row) {
        tables.getAsJsonArray(table).remove(row);
    }

    /** The first row whose key holds the value, or null. */
    public synchronized JsonObject findBy(String table, String key, String value) {
        for (JsonObject row : table(table)) {
            if (value.equals(str(row, key))) return row;
        }
        return null;
    }

    /** The value as text, "" when the row lacks it. */
    public static String str(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    public static int num(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsInt() : 0;
    }

    public static boolean bool(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsBoolean();
    }

    /** The time as the app shows dates, e.g. "2026-12-17 09:30". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** Keeps the bytes as a new file and returns its path ("/files/up3.jpg"), which answers turn into a URL. */
    public synchronized String store(byte[] bytes, String ext) {
        String path = "files/up" + (files.size() + 1) + "." + ext;
        files.put(path, bytes);
        return "/" + path;
    }

    public JsonObject userByToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : find("users", id);
    }

    /** The code WeChat's server hands the WeChat app when the account agrees to sign in to the app. */
    public String issueWeChatCode(String account) {
        String code = UUID.randomUUID().toString().replace("-", "");
        weChatCodes.put(code, account);
        return code;
    }

    /** The account of a code issued and not yet exchanged, using it up; null for any other code. */
    String exchangeWeChatCode(String code) {
        return weChatCodes.remove(code);
    }

    /** Issues a new token for the user, as a log-in does. */
    public String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsInt());
        user.addProperty("token", token);
        return token;
    }

    public boolean marked(String mark) {
        return marks.contains(mark);
    }

    /** Sets or clears a mark; returns whether it is now set. */
    public boolean toggle(String mark) {
        if (marks.remove(mark)) return false;
        marks.add(mark);
        return true;
    }

    public void mark(String mark) {
        marks.add(mark);
    }

    public int count(String prefix) {
        int n = 0;
        for (String mark : new HashSet<>(marks)) if (mark.startsWith(prefix)) n++;
        return n;
    }

    /** A stored file, or for a picture the seed names a small solid image of its own. */
    public byte[] file(String path) {
        byte[] bytes = files.get(path);
        if (bytes == null && path.startsWith("files/") && path.endsWith(".png")) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
            for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            bytes = out.toByteArray();
            files.put(path, bytes);
        }
        return bytes;
    }
}
