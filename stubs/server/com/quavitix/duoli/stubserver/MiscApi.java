// Part of the stand-in for the app's backend servers (see StubServer): written for this project.
package com.quavitix.duoli.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.quavitix.duoli.stubserver.HomeApi.filter;
import static com.quavitix.duoli.stubserver.StubServer.ok;

/** The Mine page's switch, ad-click reports counted per user and day, and file uploads kept as files served here. */
final class MiscApi {

    private MiscApi() {
    }

    static void register(StubServer s) {
        Db db = s.db;
        s.route("system/is_show", req -> ok(db.get("settings", 1).get("is_show")));
        s.route("user_centre/adLog", req -> {
            int uid = req.me().get("id").getAsInt();
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            JsonObject log = new JsonObject();
            log.addProperty("uid", uid);
            log.addProperty("day", day);
            log.addProperty("log_from", req.intParam("log_from", 1));
            db.insert("ad_logs", log);
            JsonObject data = new JsonObject();
            data.addProperty("count", filter(db.table("ad_logs"), row -> Db.num(row, "uid") == uid && day.equals(Db.str(row, "day"))).size());
            return ok(data);
        });
        s.route("com_upload/uploadImgbase64", req -> {
            // this upload carries the session as tokenId
            if (db.userByToken(req.param("tokenId", "")) == null) throw new StubServer.Fail(101, "请先登录");
            byte[] bytes = NewsApi.picture(req.param("img", ""));
            if (bytes == null) throw new StubServer.Fail(1, "图片格式错误");
            String img = req.param("img");
            return ok("上传成功", db.store(bytes, img.startsWith("data:image/") ? img.substring(11, img.indexOf(';')) : "jpg"));
        });
        s.route("com_upload/uploadVideo", req -> {
            List<byte[]> videos = req.files.get("video");
            if (videos == null) throw new StubServer.Fail(1, "请选择视频");
            return ok("上传成功", db.store(videos.get(0), "mp4"));
        });
        s.route("SysUser/updateImg", req -> {
            JsonArray paths = new JsonArray();
            List<byte[]> images = req.files.get("img");
            for (int i = 0; images != null && i < images.size(); i++) paths.add(db.store(images.get(i), "jpg"));
            return ok("上传成功", paths);
        });
    }
}
