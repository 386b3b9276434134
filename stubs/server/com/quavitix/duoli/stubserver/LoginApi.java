// Part of the stand-in for the app's backend servers (see StubServer): written for this project.
package com.quavitix.duoli.stubserver;

import com.google.gson.JsonObject;

import java.util.Random;
import java.util.UUID;

import static com.quavitix.duoli.stubserver.StubServer.ok;

/**
 * Sign-in: SMS codes, phone and password log-in, WeChat (its two sns calls played here as a plain
 * sign-in service), one-key log-in, the profile and the pay password. A log-in issues a new token;
 * ry_token, the IM token, is the user's id as text, which the RongCloud stand-in takes as the IM user id.
 */
final class LoginApi {

    private static final Random RANDOM = new Random();

    private LoginApi() {
    }

    static void register(StubServer s) {
        Db db = s.db;
        s.route("user_login/sendMessage", req -> {
            String phone = req.param("users_phone", "");
            if (phone.isEmpty()) throw new StubServer.Fail(1, "请输入手机号");
            JsonObject user = db.findBy("users", "phone", phone);
            if (user != null && Db.bool(user, "nocode")) {
                // this account logs in without a code
                JsonObject answer = login(db, user);
                answer.addProperty("res", 55);
                return answer;
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            db.codes.put(phone, code);
            System.out.println("[stub sms] " + phone + ": " + code);
            return ok("验证码已发送", new JsonObject());
        });
        s.route("user_login/login", req -> {
            String phone = checkCode(db, req);
            JsonObject user = db.findBy("users", "phone", phone);
            return login(db, user != null ? user : newUser(db, phone));
        });
        s.route("user_login/wxbindphone", req -> {
            String phone = checkCode(db, req);
            String openid = req.param("wx_openid", "");
            JsonObject user = db.findBy("users", "phone", phone);
            JsonObject wx = openid.isEmpty() ? null : db.findBy("users", "wx_openid", openid);
            if (user == null) {
                user = wx != null ? wx : newUser(db, phone);
            } else if (wx != null && wx != user) {
                db.delete("users", wx);
            }
            user.addProperty("phone", phone);
            user.addProperty("wx_openid", openid);
            return login(db, user);
        });
        s.route("user_login/pwdlogin", req -> {
            JsonObject user = db.findBy("users", "phone", req.param("users_phone", ""));
            if (user == null || Db.str(user, "password").isEmpty() || !Db.str(user, "password").equals(req.param("password")))
                throw new StubServer.Fail(1, "手机号或密码错误");
            return login(db, user);
        });
        s.route("user_login/wxlogin", req -> {
            String openid = req.param("wx_openid", "");
            if (openid.isEmpty()) throw new StubServer.Fail(1, "微信授权失败");
            JsonObject user = db.findBy("users", "wx_openid", openid);
            if (user == null) {
                user = newUser(db, "");
                user.addProperty("wx_openid", openid);
                user.addProperty("nickname", req.param("nickname", Db.str(user, "nickname")));
                user.addProperty("head_image", req.param("head_image", Db.str(user, "head_image")));
                user.addProperty("sex", "1".equals(req.param("sex")) ? "男" : "女");
            }
            return login(db, user);
        });
        s.route("user_login/flashlogin", req -> {
            // the one-key service's token is the number it vouches for
            String phone = req.param("flash_token", "").replaceAll("\\D", "");
            if (phone.length() < 11) throw new StubServer.Fail(1, "一键登录失败，请使用其他方式登录");
            phone = phone.substring(phone.length() - 11);
            JsonObject user = db.findBy("users", "phone", phone);
            return login(db, user != null ? user : newUser(db, phone));
        });
        s.route("user_centre/lookMeMsg", req -> {
            JsonObject data = session(req.me());
            data.addProperty("token", req.param("token"));
            return ok(data);
        });
        s.route("user_main/setpaypassword", req -> {
            JsonObject me = req.me();
            String password = req.param("pay_password", "");
            if (!password.matches("\\d{6}")) throw new StubServer.Fail(1, "支付密码须为6位数字");
            me.addProperty("pay_psw", password);
            me.addProperty("pay_password", true);
            return ok("success", null);
        });

        // WeChat's sign-in service: a code it issued is exchanged once for its account ("o_"+account
        // openid, "u_"+account unionid); any other code is refused
        s.route("sns/oauth2/access_token", req -> {
            // Neither appid, secret nor grant_type is read here, whereas WeChat's endpoint checks
            // them against the app's registration before it exchanges a code.
            String account = db.exchangeWeChatCode(req.param("code", ""));
            if (account == null) return wxError(40029, "invalid code");
            // The grant has no refresh_token, which WeChat's answer also carries.
            JsonObject grant = new JsonObject();
            grant.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
            grant.addProperty("expires_in", 7200);
            grant.addProperty("openid", "o_" + account);
            grant.addProperty("unionid", "u_" + account);
            grant.addProperty("scope", "snsapi_userinfo");
            db.insert("wx_grants", grant.deepCopy());
            return grant;
        });
        s.route("sns/userinfo", req -> {
            JsonObject grant = db.findBy("wx_grants", "access_token", req.param("access_token", ""));
            // The token never expires here, though the grant gives expires_in 7200; WeChat refuses
            // a token once that time has passed.
            if (grant == null || !Db.str(grant, "openid").equals(req.param("openid"))) return wxError(40001, "invalid credential");
            String account = Db.str(grant, "openid").substring(2);
            // Nickname, sex and picture are fixed values built from the account, not a real
            // profile, and WeChat's province, city, country and privilege fields are left out.
            JsonObject info = new JsonObject();
            info.add("openid", grant.get("openid"));
            info.add("unionid", grant.get("unionid"));
            info.addProperty("nickname", "微信用户" + account);
            info.addProperty("sex", 1);
            info.addProperty("headimgurl", "/files/wx_" + account + ".png");
            return info;
        });
    }

    private static JsonObject wxError(int code, String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("errcode", code);
        error.addProperty("errmsg", msg);
        return error;
    }

    /** The phone whose code the request sent, using that code up; a wrong code is refused. */
    private static String checkCode(Db db, StubServer.Req req) {
        String phone = req.param("users_phone", "");
        String code = req.param("code", "");
        if (phone.isEmpty() || code.isEmpty() || !code.equals(db.codes.get(phone)))
            throw new StubServer.Fail(1, "验证码错误");
        db.codes.remove(phone);
        return phone;
    }

    private static JsonObject newUser(Db db, String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        user.addProperty("nickname", "用户" + (phone.length() >= 4 ? phone.substring(phone.length() - 4) : ""));
        user.addProperty("head_image", "/files/avatar.png");
        user.addProperty("sex", "男");
        user.addProperty("pay_password", false);
        user.addProperty("money", "0.00");
        db.insert("users", user);
        if (phone.isEmpty()) user.addProperty("nickname", "用户" + user.get("id").getAsInt());
        return user;
    }

    private static JsonObject login(Db db, JsonObject user) {
        db.issueToken(user);
        return ok("登录成功", session(user));
    }

    /** The user as UserBean.setUserLogin reads it. */
    static JsonObject session(JsonObject user) {
        JsonObject data = new JsonObject();
        int id = user.get("id").getAsInt();
        data.addProperty("id", id);
        data.addProperty("token", Db.str(user, "token"));
        data.addProperty("ry_token", String.valueOf(id));
        for (String key : new String[]{"nickname", "head_image", "realname", "wx_openid", "sex", "money"}) {
            data.addProperty(key, Db.str(user, key));
        }
        data.addProperty("users_phone", Db.str(user, "phone"));
        data.addProperty("unionid", Db.str(user, "wx_openid"));
        data.addProperty("vip_level", Db.num(user, "vip_level"));
        data.addProperty("integral", Db.num(user, "integral"));
        data.addProperty("pay_password", Db.bool(user, "pay_password"));
        data.addProperty("isphone", !Db.str(user, "phone").isEmpty());
        data.addProperty("isSuper", Db.bool(user, "isSuper"));
        return data;
    }
}
