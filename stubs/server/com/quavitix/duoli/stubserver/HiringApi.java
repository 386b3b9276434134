// Part of the stand-in for the app's backend servers (see StubServer): written for this project.
package com.quavitix.duoli.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

import static com.quavitix.duoli.stubserver.HomeApi.filter;
import static com.quavitix.duoli.stubserver.HomeApi.slice;
import static com.quavitix.duoli.stubserver.StubServer.ok;

/** Job postings (table recruits, each with its row in companies): the list by category, a posting, posting and editing. */
final class HiringApi {

    /** The posting's own fields and the company's, as posting and editing send them (company_name is the company's name). */
    private static final String[] INFO = {"title", "name", "salary", "label"};
    private static final String[] COMPANY = {"mobile", "contacts", "address", "imgs", "province", "city", "region",
            "lat", "lng", "nature", "size", "introduction"};

    private HiringApi() {
    }

    static void register(StubServer s) {
        Db db = s.db;
        s.route("user_recruit/getRecruitList", req -> {
            int cate = req.intParam("cate_id", 0);
            List<JsonObject> rows = filter(db.table("recruits"), row -> cate == 0 || Db.num(row, "cate_id") == cate);
            Collections.reverse(rows);
            JsonArray list = new JsonArray();
            for (JsonObject row : slice(rows, req.intParam("page", 1), req.intParam("num", 10))) {
                JsonObject item = new JsonObject();
                item.add("id", row.get("id"));
                item.addProperty("title", Db.str(row, "title"));
                item.addProperty("salary", Db.str(row, "salary"));
                item.addProperty("label", Db.str(row, "label"));
                item.addProperty("createtime", Db.str(row, "createtime"));
                item.addProperty("company_name", Db.str(db.get("companies", Db.num(row, "company_id")), "name"));
                item.addProperty("nickname", Db.str(db.get("users", Db.num(row, "uid")), "nickname"));
                list.add(item);
            }
            return ok(list);
        });
        s.route("user_recruit/getRecruit", req -> {
            JsonObject row = db.get("recruits", req.intParam("id", 0));
            JsonObject poster = db.get("users", Db.num(row, "uid"));
            JsonObject info = row.deepCopy();
            info.addProperty("head_image", Db.str(poster, "head_image"));
            info.addProperty("nickname", Db.str(poster, "nickname"));
            JsonObject company = db.get("companies", Db.num(row, "company_id")).deepCopy();
            for (String key : COMPANY) company.addProperty(key, Db.str(company, key));
            JsonObject data = new JsonObject();
            data.add("info", info);
            data.add("company", company);
            return ok(data);
        });
        s.route("user_recruit/addRecruit", req -> {
            JsonObject me = req.me();
            if (req.param("title", "").isEmpty() || req.param("company_name", "").isEmpty())
                throw new StubServer.Fail(1, "请填写职位和公司名称");
            JsonObject company = new JsonObject();
            company.addProperty("uid", me.get("id").getAsInt());
            db.insert("companies", company);
            JsonObject row = new JsonObject();
            row.addProperty("uid", me.get("id").getAsInt());
            row.addProperty("company_id", company.get("id").getAsInt());
            row.addProperty("createtime", Db.now());
            fill(req, row, company);
            db.insert("recruits", row);
            return ok("发布成功", row);
        });
        s.route("user_recruit/editRecruit", req -> {
            JsonObject me = req.me();
            JsonObject row = db.get("recruits", req.intParam("id", 0));
            if (Db.num(row, "uid") != me.get("id").getAsInt()) throw new StubServer.Fail(1, "只能修改自己发布的招聘");
            fill(req, row, db.get("companies", Db.num(row, "company_id")));
            return ok("修改成功", row);
        });
    }

    /** Sets the fields the request sends on the posting and its company. */
    private static void fill(StubServer.Req req, JsonObject row, JsonObject company) {
        if (req.param("cate_id") != null) row.addProperty("cate_id", req.intParam("cate_id", 0));
        for (String key : INFO) if (req.param(key) != null) row.addProperty(key, req.param(key));
        if (req.param("company_name") != null) company.addProperty("name", req.param("company_name"));
        for (String key : COMPANY) if (req.param(key) != null) company.addProperty(key, req.param(key));
    }
}
