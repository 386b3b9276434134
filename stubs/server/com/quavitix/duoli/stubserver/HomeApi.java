// Part of the stand-in for the app's backend servers (see StubServer): written for this project.
package com.quavitix.duoli.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static com.quavitix.duoli.stubserver.StubServer.ok;

/**
 * The home feeds and players: nearby gym videos, followed videos, user videos, banners, categories,
 * likes, comments, follows, coupons, shop ads, the shop card, check-in orders and the update file.
 * Table shop_videos holds every class-1 item: shop videos (shop_id > 0) and community posts (shop_id 0).
 */
final class HomeApi {

    private HomeApi() {
    }

    static void register(StubServer s) {
        Db db = s.db;
        s.route("worker/banner", req -> ok(array(db.table("banners"))));
        s.route("confing/getCate", req -> {
            int type = req.intParam("type", 0);
            return ok(array(filter(db.table("cates"), row -> row.get("type").getAsInt() == type)));
        });
        StubServer.Handler nearby = req -> {
            List<JsonObject> rows = filter(db.table("shop_videos"), row -> Db.num(row, "shop_id") > 0
                    && inArea(db.get("shops", row.get("shop_id").getAsInt()), req) && matches(row, db, req.param("search")));
            if (!req.param("lat", "").isEmpty() && !req.param("lng", "").isEmpty()) {
                double lat = Double.parseDouble(req.param("lat")), lng = Double.parseDouble(req.param("lng"));
                rows.sort(Comparator.comparingDouble(row -> {
                    JsonObject shop = db.get("shops", row.get("shop_id").getAsInt());
                    return Math.hypot(Double.parseDouble(Db.str(shop, "lat")) - lat, Double.parseDouble(Db.str(shop, "lng")) - lng);
                }));
            }
            return paged(req, rows, db, true);
        };
        s.route("user_shopvideo/jwlook", nearby);
        s.route("user_shopvideo/bycity", nearby);
        s.route("user_shopvideo/attention", req -> {
            int uid = req.uid();
            return paged(req, filter(db.table("shop_videos"), row -> Db.num(row, "shop_id") > 0
                    && db.marked("follow:1:" + row.get("shop_id").getAsInt() + ":" + uid)), db, true);
        });
        s.route("user_video/attention", req -> {
            int uid = req.uid();
            return paged(req, filter(db.table("user_videos"),
                    row -> db.marked("follow:2:" + row.get("uid").getAsInt() + ":" + uid)), db, false);
        });
        s.route("user_video/getVideoList", req -> {
            String cate = req.param("cate_id", ""); // "0": the app's 全部 tab
            List<JsonObject> rows = filter(db.table("user_videos"),
                    row -> inArea(row, req) && (cate.isEmpty() || cate.equals("0") || cate.equals(row.get("cate_id").getAsString())));
            return ok(page(req, rows, db, false));
        });
        s.route("user_shop/getNewShopAdvertis", req -> {
            JsonObject data = new JsonObject();
            for (int i = 1; i <= 4; i++) {
                String key = "grsp" + i;
                data.add(key, array(filter(db.table("shop_ads"),
                        row -> key.equals(row.get("grsp").getAsString()) && inArea(row, req))));
            }
            return ok(data);
        });
        s.route("user_video/thumbsUpUser", req -> like(db, req.me(), req.intParam("class", 1), req.intParam("id", 0)));
        s.route("user_shop/thumbsUpGetIntegral", req -> like(db, req.me(), 5, req.intParam("id", 0)));

        s.route("user_shop/getVideo", req -> {
            JsonObject item = video(db.get("shop_videos", req.intParam("id", 0)), db, req.uid(), true);
            // the player reads uid as the shop, is_follow as a boolean and imgs as a list
            item.addProperty("uid", item.get("shop_id").getAsInt());
            item.addProperty("is_follow", item.get("is_follow").getAsInt() == 1);
            JsonArray imgs = new JsonArray();
            imgs.add(item.get("img"));
            item.add("imgs", imgs);
            return ok(item);
        });
        s.route("user_video/getUserVideoDetail", req -> ok(video(db.get("user_videos", req.intParam("id", 0)), db, req.uid(), false)));
        for (int kind : new int[]{1, 4}) {
            String group = kind == 1 ? "user_shop/" : "user_video/";
            String videos = kind == 1 ? "shop_videos" : "user_videos";
            s.route(group + "getVideoComment", req -> {
                int uid = req.uid(), id = req.intParam("id", 0);
                JsonArray list = new JsonArray();
                for (JsonObject c : filter(db.table("comments"), c -> Db.num(c, "kind") == kind && Db.num(c, "video_id") == id)) {
                    list.add(comment(c, db, uid));
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return ok(data);
            });
            s.route(group + "addVideoComment", req -> {
                JsonObject me = req.me();
                JsonObject video = db.get(videos, req.intParam("id", 0));
                JsonObject c = new JsonObject();
                c.addProperty("kind", kind);
                c.addProperty("video_id", video.get("id").getAsInt());
                c.addProperty("uid", me.get("id").getAsInt());
                c.addProperty("type", 1);
                c.addProperty("content", content(req));
                c.addProperty("thumbs_up", 0);
                c.addProperty("createdate", Db.now());
                db.insert("comments", c);
                video.addProperty("comment_count", Db.num(video, "comment_count") + 1);
                return ok("评论成功", comment(c, db, me.get("id").getAsInt()));
            });
            s.route(group + "addCommentChild", req -> {
                JsonObject me = req.me();
                JsonObject c = db.get("comments", req.intParam("id", 0));
                JsonObject reply = new JsonObject();
                reply.addProperty("comment_id", c.get("id").getAsInt());
                reply.addProperty("uid", me.get("id").getAsInt());
                reply.addProperty("totype", req.intParam("totype", 1));
                reply.addProperty("touid", req.intParam("touid", 0));
                reply.addProperty("content", content(req));
                reply.addProperty("createdate", Db.now());
                return ok("回复成功", db.insert("replies", reply));
            });
        }
        s.route("user_shop/follow", req -> {
            int uid = req.me().get("id").getAsInt();
            int type = req.intParam("type", 1), fid = req.intParam("fid", 0);
            db.get(type == 1 ? "shops" : "users", fid);
            boolean followed = db.toggle("follow:" + type + ":" + fid + ":" + uid);
            JsonObject data = new JsonObject();
            data.addProperty("is_follow", followed);
            return ok(followed ? "关注成功" : "已取消关注", data);
        });
        s.route("user_shop/addUserTicket", req -> {
            JsonObject me = req.me();
            JsonObject ticket = ticketOf(db, db.get("shop_videos", req.intParam("id", 0)));
            if (ticket == null) throw new StubServer.Fail(1, "该视频没有优惠券");
            if (held(db, ticket, me.get("id").getAsInt()) != null) throw new StubServer.Fail(1, "您已领取过该优惠券");
            if (Db.num(ticket, "num") <= 0) throw new StubServer.Fail(1, "优惠券已领完");
            return ok("领取成功", claim(db, ticket, me));
        });
        s.route("user_shop/addUserTicketAndShare", req -> {
            JsonObject me = req.me();
            JsonObject video = db.get("shop_videos", req.intParam("id", 0));
            JsonObject ticket = ticketOf(db, video);
            // sharing earns the video's coupon when one is left and the user has none yet
            if (ticket != null && held(db, ticket, me.get("id").getAsInt()) == null && Db.num(ticket, "num") > 0) claim(db, ticket, me);
            return ok(new JsonPrimitive("https://h5.app-host.example/app/sj_activity_details.html?id=" + video.get("id").getAsInt()));
        });
        s.route("user_shop/getShopInfo", req -> {
            JsonObject shop = db.get("shops", req.intParam("shop_id", 0)).deepCopy();
            shop.add("address", shop.get("shop_address"));
            return ok(shop);
        });
        s.route("user_order/createOrderQrcode", req -> {
            JsonObject me = req.me();
            JsonObject shop = db.get("shops", req.intParam("shop_id", 0));
            JsonObject order = new JsonObject();
            order.addProperty("uid", me.get("id").getAsInt());
            order.addProperty("shop_id", shop.get("id").getAsInt());
            order.addProperty("pay_card", req.intParam("pay_card", 1));
            order.addProperty("status", 0);
            order.addProperty("createdate", Db.now());
            db.insert("orders", order);
            JsonObject data = new JsonObject();
            data.addProperty("id", order.get("id").getAsInt());
            data.addProperty("img", "/app/user_order/scan?order_id=" + order.get("id").getAsInt());
            return ok(data);
        });
        // What the shop's scanner opens: the QR text of a check-in (the app appends user_id, the push
        // socket's id). The order is marked scanned and the socket told {"type":"1","order_id":...}.
        s.route("user_order/scan", req -> {
            JsonObject order;
            if (req.param("order_id") != null) {
                order = db.get("orders", req.intParam("order_id", 0));
            } else {
                order = new JsonObject();
                order.addProperty("uid", req.me().get("id").getAsInt());
                order.addProperty("shop_id", db.get("shops", req.intParam("shop_id", 0)).get("id").getAsInt());
                order.addProperty("pay_card", 1);
                order.addProperty("createdate", Db.now());
                db.insert("orders", order);
            }
            JsonObject push = new JsonObject();
            push.addProperty("type", "1");
            push.addProperty("order_id", order.get("id").getAsInt());
            if (!s.push.send(req.param("user_id", ""), push)) throw new StubServer.Fail(1, "用户不在线");
            order.addProperty("status", 1);
            return ok("扫码成功", order);
        });
        s.route("user_shop/getAdvertis", req -> ok(ad(db, req.intParam("id", 0), req.uid())));
        s.route("user_shop/getNewAdvertis", req -> ok(ad(db, req.intParam("id", 0), req.uid())));
        s.route("user_shop/advertisShare", req -> {
            JsonObject me = req.me();
            JsonObject ad = db.get("shop_ads", req.intParam("id", 0));
            String mark = "reward:" + ad.get("id").getAsInt() + ":" + me.get("id").getAsInt();
            boolean first = !db.marked(mark);
            if (first) {
                db.mark(mark);
                BigDecimal money = new BigDecimal(Db.str(me, "money").isEmpty() ? "0" : Db.str(me, "money"));
                me.addProperty("money", money.add(new BigDecimal(Db.str(ad, "money"))).setScale(2).toPlainString());
            }
            JsonObject data = new JsonObject();
            data.addProperty("show", first);
            data.addProperty("money", Db.str(ad, "money"));
            return ok(first ? "分享成功，红包已到账" : "红包已领取过", data);
        });
        s.route("user_shop/getShopAdvertis", req -> {
            int shopId = req.intParam("shop_id", 0), uid = req.uid();
            JsonArray list = new JsonArray();
            for (JsonObject row : slice(filter(db.table("shop_ads"), row -> shopId == 0 || Db.num(row, "shop_id") == shopId),
                    req.intParam("first_num", 1), req.intParam("num", 20))) {
                list.add(ad(db, row.get("id").getAsInt(), uid));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok(data);
        });
        s.route("user_shop/getShopVideos", req -> {
            int shopId = req.intParam("shop_id", 0), uid = req.uid();
            JsonArray list = new JsonArray();
            for (JsonObject row : slice(filter(db.table("shop_videos"), row -> Db.num(row, "shop_id") == shopId && shopId > 0),
                    req.intParam("first_num", 1), req.intParam("num", 20))) {
                list.add(video(row, db, uid, true));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok(data);
        });
        // the update check reads a plain object, not the usual answer; its url is a file served here
        db.files.put("files/duoli.apk", "duoli update package".getBytes(StandardCharsets.UTF_8));
        s.route("hot_fix.json", req -> {
            JsonObject version = db.get("settings", 1);
            JsonObject data = new JsonObject();
            for (String key : new String[]{"versionCode", "versionName", "content", "url", "check"}) {
                data.add(key, version.get(key));
            }
            return data;
        });
    }

    /** Toggles the user's like (class 1 shop video or post, 4 user video, 5 comment); a first like of a comment earns a point. */
    static JsonObject like(Db db, JsonObject me, int kind, int id) {
        int uid = me.get("id").getAsInt();
        JsonObject row = db.get(kind == 1 ? "shop_videos" : kind == 4 ? "user_videos" : "comments", id);
        boolean liked = db.toggle("like:" + kind + ":" + id + ":" + uid);
        row.addProperty("thumbs_up", Db.num(row, "thumbs_up") + (liked ? 1 : -1));
        boolean first = liked && !db.marked("liked:" + kind + ":" + id + ":" + uid);
        db.mark("liked:" + kind + ":" + id + ":" + uid);
        int integral = first && kind == 5 ? 1 : 0;
        me.addProperty("integral", Db.num(me, "integral") + integral);
        JsonObject data = new JsonObject();
        data.addProperty("first_thumbs", kind == 5 ? first : liked);
        data.addProperty("integral", integral);
        return ok(liked ? "点赞成功" : "已取消点赞", data);
    }

    private static String content(StubServer.Req req) {
        String content = req.param("content", "").trim();
        if (content.isEmpty()) throw new StubServer.Fail(1, "请输入内容");
        return content;
    }

    /** A comment as the list shows it: its author, the user's like and its replies. */
    static JsonObject comment(JsonObject c, Db db, int uid) {
        JsonObject item = c.deepCopy();
        JsonObject author = db.get("users", Db.num(c, "uid"));
        item.addProperty("head_img", Db.str(author, "head_image"));
        item.addProperty("nickname", Db.str(author, "nickname"));
        item.addProperty("sex", Db.str(author, "sex"));
        item.addProperty("age", Db.num(author, "age"));
        item.addProperty("level", Db.num(author, "vip_level"));
        item.addProperty("is_thumbs_up", db.marked("like:5:" + c.get("id").getAsInt() + ":" + uid));
        JsonArray child = new JsonArray();
        for (JsonObject reply : filter(db.table("replies"), r -> Db.num(r, "comment_id") == c.get("id").getAsInt())) {
            JsonObject r = reply.deepCopy();
            r.addProperty("user_name", Db.str(db.get("users", Db.num(reply, "uid")), "nickname"));
            JsonObject to = db.find("users", Db.num(reply, "touid"));
            r.addProperty("to_user_name", to == null ? "" : Db.str(to, "nickname"));
            child.add(r);
        }
        item.add("child", child);
        return item;
    }

    static JsonObject ticketOf(Db db, JsonObject video) {
        for (JsonObject t : db.table("tickets")) if (Db.num(t, "video_id") == video.get("id").getAsInt()) return t;
        return null;
    }

    static JsonObject held(Db db, JsonObject ticket, int uid) {
        for (JsonObject t : db.table("user_tickets")) {
            if (Db.num(t, "ticket_id") == ticket.get("id").getAsInt() && Db.num(t, "uid") == uid) return t;
        }
        return null;
    }

    private static synchronized JsonObject claim(Db db, JsonObject ticket, JsonObject me) {
        ticket.addProperty("num", Db.num(ticket, "num") - 1);
        JsonObject mine = new JsonObject();
        mine.addProperty("ticket_id", ticket.get("id").getAsInt());
        mine.addProperty("uid", me.get("id").getAsInt());
        mine.addProperty("is_used", 0);
        return db.insert("user_tickets", mine);
    }

    /** A shop ad with its shop and whether the user follows that shop. */
    static JsonObject ad(Db db, int id, int uid) {
        JsonObject item = db.get("shop_ads", id).deepCopy();
        JsonObject shop = db.get("shops", item.get("shop_id").getAsInt());
        item.add("shop_name", shop.get("shop_name"));
        item.add("logo_img", shop.get("logo_img"));
        item.addProperty("is_follow", db.marked("follow:1:" + shop.get("id").getAsInt() + ":" + uid));
        return item;
    }

    /** Page page (from 1) of num rows. */
    static List<JsonObject> slice(List<JsonObject> rows, int page, int num) {
        int from = Math.max((page - 1) * num, 0);
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(from + num, rows.size()));
    }

    static List<JsonObject> filter(List<JsonObject> rows, Predicate<JsonObject> keep) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject row : rows) if (keep.test(row)) kept.add(row);
        return kept;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) array.add(row);
        return array;
    }

    /** Whether the row lies in the province, city and area the request names (an empty one is any). */
    static boolean inArea(JsonObject row, StubServer.Req req) {
        for (String key : new String[]{"province", "city", "area"}) {
            String want = req.param(key, "");
            if (!want.isEmpty() && row.has(key) && !want.equals(row.get(key).getAsString())) return false;
        }
        return true;
    }

    private static boolean matches(JsonObject video, Db db, String search) {
        if (search == null || search.isEmpty()) return true;
        JsonObject shop = db.get("shops", video.get("shop_id").getAsInt());
        return video.get("title").getAsString().contains(search) || shop.get("shop_name").getAsString().contains(search);
    }

    /** {"per_page":num,"data":[...]} for the page the request asks for. */
    static JsonObject paged(StubServer.Req req, List<JsonObject> rows, Db db, boolean shop) {
        JsonObject data = new JsonObject();
        int num = req.intParam("num", 10);
        data.addProperty("per_page", num);
        data.add("data", page(req, rows, db, shop));
        return ok(data);
    }

    /** One page of videos as the user sees them: with the shop, the like and the follow state. */
    static JsonArray page(StubServer.Req req, List<JsonObject> rows, Db db, boolean shop) {
        int num = req.intParam("num", 10);
        int from = (req.intParam("page", 1) - 1) * num;
        int uid = req.uid();
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + num, rows.size()); i++) {
            page.add(video(rows.get(i), db, uid, shop));
        }
        return page;
    }

    static JsonObject video(JsonObject row, Db db, int uid, boolean shop) {
        JsonObject item = row.deepCopy();
        int id = row.get("id").getAsInt();
        item.add("imgs", row.get("img")); // the lists show the cover as imgs
        item.addProperty("is_thumbs_up", db.marked("like:" + (shop ? 1 : 4) + ":" + id + ":" + uid));
        if (shop) {
            JsonObject owner = db.get("shops", row.get("shop_id").getAsInt());
            for (String key : new String[]{"shop_name", "logo_img", "province", "city", "area", "street", "shop_address",
                    "business_start_time", "business_end_time"}) {
                item.add(key, owner.get(key));
            }
            item.addProperty("is_follow", db.marked("follow:1:" + owner.get("id").getAsInt() + ":" + uid) ? 1 : 0);
            item.addProperty("shika", Db.str(owner, "shika"));
            item.addProperty("qrcode_url", "/app/user_order/scan?shop_id=" + owner.get("id").getAsInt());
            JsonObject ticket = ticketOf(db, row);
            if (ticket != null) {
                JsonObject mine = held(db, ticket, uid);
                item.addProperty("cheap_ticket_id", ticket.get("id").getAsInt());
                item.addProperty("cheap_ticket_num", Db.num(ticket, "num"));
                item.addProperty("cheap_ticket_money", Db.num(ticket, "money"));
                item.addProperty("cheap_ticket_setting", Db.num(ticket, "setting"));
                item.addProperty("show_cheap_ticket", mine != null || Db.num(ticket, "num") > 0);
                item.addProperty("have_cheap_ticket", mine != null);
                item.addProperty("is_used", mine == null ? 0 : Db.num(mine, "is_used"));
            }
        } else {
            item.addProperty("is_follow", db.marked("follow:2:" + row.get("uid").getAsInt() + ":" + uid) ? 1 : 0);
        }
        return item;
    }
}
