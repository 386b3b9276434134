// Part of the stand-in for the app's backend servers (see StubServer): written for this project.
package com.quavitix.duoli.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

import static com.quavitix.duoli.stubserver.HomeApi.array;
import static com.quavitix.duoli.stubserver.HomeApi.filter;
import static com.quavitix.duoli.stubserver.HomeApi.slice;
import static com.quavitix.duoli.stubserver.StubServer.ok;

/**
 * The community: the posts feed and the friends' feed (posts are the shop_videos rows with shop_id 0,
 * newest first), publishing posts and personal videos, sub-accounts, and the paid chat session check.
 */
final class CommunityApi {

    private CommunityApi() {
    }

    static void register(StubServer s) {
        Db db = s.db;
        s.route("community/getCommunityList", req -> feed(req, db, row -> true));
        s.route("community/getFriendList", req -> {
            int uid = req.uid();
            return feed(req, db, row -> db.marked("follow:2:" + Db.num(row, "uid") + ":" + uid));
        });
        s.route("user_video/addVideo", req -> {
            JsonObject me = req.me();
            JsonObject post = media(req, me);
            post.addProperty("shop_id", 0);
            for (String key : new String[]{"fic_id", "fic_name", "fic_img"}) post.addProperty(key, req.param(key, ""));
            db.insert("shop_videos", post);
            return ok("发布成功", post);
        });
        s.route("user_video/addUserVideo", req -> {
            JsonObject me = req.me();
            JsonObject video = media(req, me);
            String img = Db.str(video, "img");
            video.addProperty("imgs", img);
            video.addProperty("img", img.split(",")[0]);
            video.addProperty("nickname", Db.str(me, "nickname"));
            video.addProperty("head_image", Db.str(me, "head_image"));
            video.addProperty("cate_id", req.intParam("cate_id", 0));
            if (!req.param("fic_id", "-1").equals("-1")) {
                for (String key : new String[]{"fic_id", "fic_name", "fic_img"}) video.addProperty(key, req.param(key, ""));
            }
            db.insert("user_videos", video);
            return ok("发布成功", video);
        });
        s.route("confing/getFictitious", req -> {
            int uid = req.me().get("id").getAsInt(), type = req.intParam("type", 2);
            return ok(array(slice(filter(db.table("fictitious"), row -> Db.num(row, "uid") == uid && Db.num(row, "type") == type),
                    req.intParam("first_num", 1), req.intParam("num", 20))));
        });
        s.route("community/cheakCanChat", req -> {
            JsonObject order = chatOrder(db, req.me(), req.param("cid", ""), req.intParam("type", 1));
            JsonObject data = new JsonObject();
            data.addProperty("check", order != null);
            data.addProperty("time", order == null ? 0 : order.get("end_time").getAsLong());
            return ok(data);
        });
    }

    /** {"per_page":num,"data":[posts]} for page first_num. */
    private static JsonObject feed(StubServer.Req req, Db db, java.util.function.Predicate<JsonObject> keep) {
        int uid = req.uid(), num = req.intParam("num", 10);
        List<JsonObject> rows = filter(db.table("shop_videos"), row -> Db.num(row, "shop_id") == 0 && keep.test(row));
        Collections.reverse(rows);
        JsonArray page = new JsonArray();
        for (JsonObject row : slice(rows, req.intParam("first_num", 1), num)) page.add(post(row, db, uid));
        JsonObject data = new JsonObject();
        data.addProperty("per_page", num);
        data.add("data", page);
        return ok(data);
    }

    /** A post as the feed shows it: its author (or the sub-account it was posted as), pictures and the user's like. */
    static JsonObject post(JsonObject row, Db db, int uid) {
        JsonObject item = row.deepCopy();
        JsonObject author = db.get("users", Db.num(row, "uid"));
        boolean fic = !Db.str(row, "fic_name").isEmpty() && !"-1".equals(Db.str(row, "fic_id"));
        item.addProperty("nickname", fic ? Db.str(row, "fic_name") : Db.str(author, "nickname"));
        item.addProperty("head_image", fic ? Db.str(row, "fic_img") : Db.str(author, "head_image"));
        item.addProperty("ry_id", String.valueOf(author.get("id").getAsInt()));
        item.addProperty("sex", Db.str(author, "sex"));
        item.addProperty("age", Db.num(author, "age"));
        item.addProperty("is_vip", Db.num(author, "is_vip"));
        item.addProperty("vip_level", Db.num(author, "vip_level"));
        JsonArray pictures = new JsonArray();
        for (String img : Db.str(row, "img").split(",")) if (!img.isEmpty()) pictures.add(img);
        item.add("app_img", pictures);
        item.addProperty("is_thumbs_up", db.marked("like:1:" + row.get("id").getAsInt() + ":" + uid));
        return item;
    }

    /** The fields a post and a personal video share: its kind (1 video, 2 images, 3 text), text and media. */
    private static JsonObject media(StubServer.Req req, JsonObject me) {
        int videoClass = req.intParam("video_class", 3);
        String content = req.param("content", "").trim();
        if (content.isEmpty()) throw new StubServer.Fail(1, "请输入内容");
        JsonObject row = new JsonObject();
        row.addProperty("type", videoClass == 1 ? 1 : 2);
        row.addProperty("video_class", videoClass);
        row.addProperty("uid", me.get("id").getAsInt());
        row.addProperty("title", content);
        row.addProperty("content", content);
        row.addProperty("video", req.param("video", ""));
        row.addProperty("img", req.param("img", ""));
        row.addProperty("img_wight", req.intParam("img_wight", 0));
        row.addProperty("img_height", req.intParam("img_height", 0));
        row.addProperty("thumbs_up", 0);
        row.addProperty("comment_count", 0);
        row.addProperty("createdate", Db.now());
        return row;
    }

    /**
     * The user's open paid chat with the IM user cid (type 1: the user bought it, 2: the user is the
     * companion, 0: either), or null; its countdown starts the first time the chat is checked.
     */
    static JsonObject chatOrder(Db db, JsonObject user, String cid, int type) {
        String me = String.valueOf(user.get("id").getAsInt());
        for (JsonObject order : db.table("chat_orders")) {
            boolean bought = Db.str(order, "uid").equals(me) && Db.str(order, "peer").equals(cid);
            boolean serving = Db.str(order, "peer").equals(me) && Db.str(order, "uid").equals(cid);
            if (!(type == 1 ? bought : type == 2 ? serving : bought || serving) || Db.bool(order, "ended")) continue;
            if (!order.has("end_time")) {
                order.addProperty("end_time", System.currentTimeMillis() / 1000 + Db.num(order, "minutes") * 60L);
            }
            if (order.get("end_time").getAsLong() > System.currentTimeMillis() / 1000) return order;
        }
        return null;
    }
}
