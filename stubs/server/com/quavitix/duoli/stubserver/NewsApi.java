// Part of the stand-in for the app's backend servers (see StubServer): written for this project.
package com.quavitix.duoli.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static com.quavitix.duoli.stubserver.HomeApi.filter;
import static com.quavitix.duoli.stubserver.HomeApi.slice;
import static com.quavitix.duoli.stubserver.StubServer.ok;

/**
 * Messages (type 0 system, 1 order; a listed message counts as read), IM users' names, ending a paid
 * chat, and the chat companion's certification: its state, the ID card reading and the application.
 */
final class NewsApi {

    private NewsApi() {
    }

    static void register(StubServer s) {
        Db db = s.db;
        s.route("user_centre/getMySystemMessage", req -> {
            int uid = req.me().get("id").getAsInt();
            JsonObject data = new JsonObject();
            for (int type = 0; type <= 1; type++) {
                List<JsonObject> rows = messages(db, uid, type);
                JsonObject summary = new JsonObject();
                summary.addProperty("date", rows.isEmpty() ? "" : Db.str(rows.get(0), "createdate"));
                summary.addProperty("total", filter(rows, row -> !Db.bool(row, "read")).size());
                data.add(type == 0 ? "system" : "order", summary);
            }
            return ok(data);
        });
        s.route("user_centre/getListMessage", req -> {
            int uid = req.me().get("id").getAsInt();
            JsonArray list = new JsonArray();
            for (JsonObject row : slice(messages(db, uid, req.intParam("type", 0)), req.intParam("first_num", 1), req.intParam("num", 20))) {
                row.addProperty("read", true);
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok(data);
        });
        s.route("user_centre/getUserInfo", req -> {
            JsonObject user = db.find("users", req.intParam("ry_user_id", 0));
            if (user == null) throw new StubServer.Fail(1, "用户不存在");
            JsonObject data = new JsonObject();
            data.addProperty("ry_id", String.valueOf(user.get("id").getAsInt()));
            data.addProperty("nickname", Db.str(user, "nickname"));
            data.addProperty("head_image", Db.str(user, "head_image"));
            return ok(data);
        });
        s.route("chat_order/endChatOrder", req -> {
            JsonObject order = CommunityApi.chatOrder(db, req.me(), req.param("cid", ""), 0);
            if (order == null) throw new StubServer.Fail(1, "没有进行中的陪聊订单");
            order.addProperty("ended", true);
            return ok("订单已结束", order);
        });
        s.route("chat_login/userlogin", req -> ok(Db.num(req.me(), "chat_status")));
        s.route("shop_shop/getIdCard", req -> {
            JsonObject me = req.me();
            JsonObject reading = new JsonObject();
            // a plain reader: any picture of a card reads as the card the user holds
            if (picture(req.param("img", "")) == null) {
                reading.addProperty("msg", "图片无法识别，请上传身份证正面照");
            } else if (!me.has("id_card")) {
                reading.addProperty("msg", "未识别到身份证信息");
            } else {
                reading.addProperty("msg", "成功");
                reading.add("data", me.get("id_card"));
            }
            return ok(reading);
        });
        s.route("chat_login/authentication", req -> {
            JsonObject me = req.me();
            JsonObject application = new JsonObject();
            for (String key : new String[]{"front", "back", "face_img", "realname", "idcard", "sex", "birthday"}) {
                if (req.param(key, "").isEmpty()) throw new StubServer.Fail(1, "请完整上传证件照片");
                application.addProperty(key, req.param(key));
            }
            me.add("certification", application);
            me.addProperty("chat_status", 1);
            return ok("提交成功，请等待审核", null);
        });
    }

    /** The user's messages of the type, newest first. */
    private static List<JsonObject> messages(Db db, int uid, int type) {
        List<JsonObject> rows = filter(db.table("messages"), row -> Db.num(row, "uid") == uid && Db.num(row, "type") == type);
        Collections.reverse(rows);
        return rows;
    }

    /** The bytes of a base64 picture ("data:image/jpg;base64,...") when they are one, else null. */
    static byte[] picture(String data) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1));
            return ImageIO.read(new ByteArrayInputStream(bytes)) == null ? null : bytes;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
