/*
 * Process-wide singleton holding the user's profile and local flags, all in public mutable fields
 * with no synchronization. setUserLogin merges a server JsonObject into the fields it knows
 * through setData and derives loginOk from the token. saveToLocal writes fourteen fields through
 * SharedPreferencesHelper under fixed keys, readLocal reads the same fourteen back with matching
 * defaults, and clear resets most of them in memory. The remaining profile fields are never
 * persisted or restored here, so after a restart they hold their initial values until other code
 * assigns them.
 */
package com.quavitix.duoli.bean;

import android.content.Context;
import android.text.TextUtils;

import com.quavitix.duoli.utils.SharedPreferencesHelper;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class UserBean {
    /**
     * Created eagerly during class initialization behind a private constructor, so getInstance
     * always returns this one object.
     */
    private static final UserBean instance = new UserBean();
    public int id = 0;
    public String token = "";
    public int token_time = 0;
    public String users_name = "";        //登录账号
    public String pay_psw = "";           //支付密码
    public String wx_openid = "";         //openid
    public String unionid = "";           //unionid
    public String head_image = "";        //头像
    public String nickname = "";          //昵称
    public String realname = "";          //真实姓名
    public String users_phone = "";       //手机号
    public int vip_level = 0;            //vip等级
    public String money = "";             //余额
    public int integral = 0;             //积分
    /**
     * Fields typed Object start as empty strings but can hold any value type; setUserLogin,
     * saveToLocal and readLocal never touch them.
     */
    public Object fans_count = "";        //喜欢数
    public Object attention_count = "";   //关注数
    public Object constellation = "";     //星座
    public String address = "";           // 地址
    public String sex = "";               //性别
    public int age = 0;                  //年龄
    public int is_vip = 0;               //是否是会员
    public int createtime = 0;           //创建时间戳
    public String createtime_ = "";       //创建时间
    public String last_time = "";         //最后登录时间
    public String log = "";               //经纬度
    public String lat = "";               //经纬度
    public String mapaddress = "";        //地址
    public String birthday = "";          //生日
    public String province = "";          //所在省
    public String city = "";              //所在市
    public int area = 0;                 //所在区
    public int street = 0;               //所在街道
    public Object signature = "";         //心情独白
    public String qr_code = "";           //二维码
    public Object vip_end = "";           //VIP过期日期
    public Object vip_end_time = "";      //VIP过期时间戳
    public Object city_requirements = ""; //城市要求
    public Object distance_requirements = "";//距离要求
    public Object age_requirement_min = ""; //年龄要求开始
    public int age_requirement_max = 0; //年龄要求结束
    public Object sex_requirement = ""; //性别要求
    public String ry_token = "";      //融云token
    public Object phone_system = ""; //手机系统
    public int is_chat = 0;
    public int is_del = 0;
    public int province_code = 0;        //省code
    public int city_code = 0;            //市code
    public int area_code = 0;            //地区code
    public String share = "";

    // 本地数据
    public boolean loginOk = false;
    public boolean payPassword = false; //是否设置了支付密码
    public boolean isPhone = false;     //是否更换手机号权限
    public boolean isSuper = false;     //是否切换超级经理权限


    private UserBean() {

    }

    public static UserBean getInstance() {
        return instance;
    }

    /**
     * Each key must match the one readLocal uses, and the boxed type stored decides which cast
     * readLocal needs; fields outside these fourteen are not saved.
     */
    public void saveToLocal(Context context) {
        SharedPreferencesHelper.put(context, "id", id);
        SharedPreferencesHelper.put(context, "token", token);
        SharedPreferencesHelper.put(context, "loginOk", loginOk);
        SharedPreferencesHelper.put(context, "wx_openid", wx_openid);
        SharedPreferencesHelper.put(context, "unionid", unionid);
        SharedPreferencesHelper.put(context, "head_image", head_image);
        SharedPreferencesHelper.put(context, "nickname", nickname);
        SharedPreferencesHelper.put(context, "realname", realname);
        SharedPreferencesHelper.put(context, "users_phone", users_phone);
        SharedPreferencesHelper.put(context, "vip_level", vip_level);
        SharedPreferencesHelper.put(context, "ry_token", ry_token);
        SharedPreferencesHelper.put(context, "payPassword", payPassword);
        SharedPreferencesHelper.put(context, "isPhone", isPhone);
        SharedPreferencesHelper.put(context, "isSuper", isSuper);
    }

    public void readLocal(Context context) {
        // The casts assume the helper returns the same boxed type as the default passed in; an
        // entry stored under another type would make the cast throw ClassCastException.
        id = (int) SharedPreferencesHelper.get(context, "id", 0);
        token = (String) SharedPreferencesHelper.get(context, "token", "");
        loginOk = (boolean) SharedPreferencesHelper.get(context, "loginOk", false);
        wx_openid = (String) SharedPreferencesHelper.get(context, "wx_openid", "");
        unionid = (String) SharedPreferencesHelper.get(context, "unionid", "");
        head_image = (String) SharedPreferencesHelper.get(context, "head_image", "");
        nickname = (String) SharedPreferencesHelper.get(context, "nickname", "");
        realname = (String) SharedPreferencesHelper.get(context, "realname", "");
        users_phone = (String) SharedPreferencesHelper.get(context, "users_phone", "");
        vip_level = (int) SharedPreferencesHelper.get(context, "vip_level", 0);
        ry_token = (String) SharedPreferencesHelper.get(context, "ry_token", "");
        payPassword = (boolean) SharedPreferencesHelper.get(context, "payPassword", false);
        isPhone = (boolean) SharedPreferencesHelper.get(context, "isPhone", false);
        isSuper = (boolean) SharedPreferencesHelper.get(context, "isSuper", false);
    }

    /**
     * Each field keeps its current value when its key is missing, JSON null or of an unusable
     * type. Two JSON keys differ from field names: pay_password feeds payPassword and isphone
     * feeds isPhone. Example: {"token":"abc"} sets token and makes loginOk true; a JSON null token
     * keeps the old token, so loginOk then follows that old value.
     */
    public void setUserLogin(JsonObject userdata) {
        id = setData(userdata, "id", id);
        token = setData(userdata, "token", token);
        wx_openid = setData(userdata, "wx_openid", wx_openid);
        unionid = setData(userdata, "unionid", unionid);
        head_image = setData(userdata, "head_image", head_image);
        nickname = setData(userdata, "nickname", nickname);
        realname = setData(userdata, "realname", realname);
        users_phone = setData(userdata, "users_phone", users_phone);
        ry_token = setData(userdata, "ry_token", ry_token);
        vip_level = setData(userdata, "vip_level", vip_level);
        payPassword = setData(userdata, "pay_password", payPassword);
        isPhone = setData(userdata, "isphone", isPhone);
        isSuper = setData(userdata, "isSuper", isSuper);
        loginOk = !TextUtils.isEmpty(token);
    }

    // Reads the value for key with the same type as the current value; keeps the current value if missing or null
    private <T> T setData(JsonObject object, String key, Object currentValue) {
        try {
            // A present JSON null returns the current value here; a missing key gives a Java null
            // instead, which fails the instanceof and ends in the caught exception below.
            if (object.get(key) instanceof JsonNull) {
                return (T) currentValue;
            }
            Object returnValue;
            // The conversion is picked by the runtime type of currentValue, boxed from the field:
            // id's Integer picks getAsInt, so "id":"42" as text still parses to 42, while a
            // boolean from a non-boolean primitive is parsed from its text, so only "true" gives
            // true.
            if (currentValue instanceof String) {
                returnValue = (object.get(key).getAsString());
            } else if (currentValue instanceof Integer) {
                returnValue = (object.get(key).getAsInt());
            } else if (currentValue instanceof Boolean) {
                returnValue = (object.get(key).getAsBoolean());
            } else {
                // Other current types are returned unchanged, so such keys are never read.
                returnValue = (currentValue);
            }
            return (T) returnValue;
        } catch (Exception ignored) {
        }
        return (T) currentValue;
    }

    /**
     * Resets fields in memory only; stored preferences stay until saveToLocal runs again with the
     * cleared values.
     */
    public void clear() {
        id = 0;
        token = "";
        loginOk = false;
        wx_openid = "";
        head_image = "";
        nickname = "";
        realname = "";
        users_phone = "";
        vip_level = 0;
        ry_token = "";
        payPassword = false;
        isPhone = false;
        isSuper = false;
    }
}
