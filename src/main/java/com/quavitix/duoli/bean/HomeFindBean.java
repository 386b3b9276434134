/*
 * Data record for one feed entry whose field names double as Gson JSON keys, with one
 * @SerializedName override, and which moves between Android components as a Parcelable. The
 * accessors only read and write fields, with no validation or conversion. writeToParcel and the
 * Parcel constructor must list the same fields in the same order with matching types, because a
 * Parcel stores bare values and one mismatch shifts every later read. Only those listed fields
 * cross the parcel, so a recreated object keeps initializer or default values for all the others.
 */
package com.quavitix.duoli.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HomeFindBean implements Parcelable {

    /**
     * Starts as an empty string, unlike the other strings, so getVideo returns "" on a fresh
     * object; unparcelling replaces it with whatever was written, which may be null because
     * writeString accepts null.
     */
    private String video = "";
    private String url;
    /**
     * Starts false and is readable through both isIs_adType and getIs_adType, which return this
     * same field; it is not written to the parcel, so a recreated object reads false whatever the
     * sender held.
     */
    private boolean is_adType = false;
    // 区域限制
    private String province;
    private String city;
    private String area;
    private String street;
    private String shop_address;
    private String business_start_time;
    private String business_end_time;
    private String shika;
    private String qrcode_url;
    private String rediret;
    private String img;
    private String title;
    /**
     * surplus_num is text while the other counts are ints, so any arithmetic on it needs a parse
     * that can fail on non-numeric content.
     */
    private String surplus_num;
    private int is_follow;
    private String nickname;
    private String head_image;
    private String fic_id;
    private String fic_name;
    private String fic_img;
    private int id;
    private int type;
    private int uid;
    /**
     * class is a Java keyword and cannot name a field, so this annotation maps the JSON key
     * "class" onto classX for Gson in both directions.
     */
    @SerializedName("class")
    private int classX;
    private String content;
    private String imgs;
    /**
     * Width and height stay 0 when the source omits them, so a ratio computed from them must
     * handle a 0 divisor.
     */
    private int img_wight;
    private int img_height;
    private int cheap_ticket_id;
    private int cheap_ticket_num;
    private int cheap_ticket_sent;
    private int thumbs_up;
    private String createdate;
    /**
     * createtime is an int stored apart from the text createdate; nothing here derives one from
     * the other, so the two can disagree.
     */
    private int createtime;
    private int deltime;
    private int comment_count;
    private String shop_name;
    private String logo_img;
    private int shop_id;
    /**
     * A boolean, unlike the int is_follow; it crosses the parcel as a single byte.
     */
    private boolean is_thumbs_up;

    // 1/2优惠券显示设置
    private int cheap_ticket_setting;
    // 1/2/3可券情况设置
    private int is_used;
    // 可用金额
    private int cheap_ticket_money;
    //是否显示1/2优惠券
    private boolean show_cheap_ticket;
    //是否拥有1/2优惠券
    private boolean have_cheap_ticket;

    /**
     * The coupon fields from cheap_ticket_setting through have_cheap_ticket are plain values with
     * no link enforced between them and none of them is parceled.
     */
    public boolean isShow_cheap_ticket() {
        return show_cheap_ticket;
    }

    public void setShow_cheap_ticket(boolean show_cheap_ticket) {
        this.show_cheap_ticket = show_cheap_ticket;
    }

    public boolean isHave_cheap_ticket() {
        return have_cheap_ticket;
    }

    public void setHave_cheap_ticket(boolean have_cheap_ticket) {
        this.have_cheap_ticket = have_cheap_ticket;
    }

    public int getIs_used() {
        return is_used;
    }

    public void setIs_used(int is_used) {
        this.is_used = is_used;
    }

    public int getCheap_ticket_setting() {
        return cheap_ticket_setting;
    }

    public void setCheap_ticket_setting(int cheap_ticket_setting) {
        this.cheap_ticket_setting = cheap_ticket_setting;
    }

    public int getCheap_ticket_money() {
        return cheap_ticket_money;
    }

    public void setCheap_ticket_money(int cheap_ticket_money) {
        this.cheap_ticket_money = cheap_ticket_money;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Same value as getIs_adType further down; both read is_adType.
     */
    public boolean isIs_adType() {
        return is_adType;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getBusiness_start_time() {
        return business_start_time;
    }

    public void setBusiness_start_time(String business_start_time) {
        this.business_start_time = business_start_time;
    }

    public String getBusiness_end_time() {
        return business_end_time;
    }

    public void setBusiness_end_time(String business_end_time) {
        this.business_end_time = business_end_time;
    }

    public String getShika() {
        return shika;
    }

    public void setShika(String shika) {
        this.shika = shika;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getRediret() {
        return rediret;
    }

    public void setRediret(String rediret) {
        this.rediret = rediret;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSurplus_num() {
        return surplus_num;
    }

    public void setSurplus_num(String surplus_num) {
        this.surplus_num = surplus_num;
    }

    /**
     * Returns is_adType exactly as isIs_adType does.
     */
    public boolean getIs_adType() {
        return is_adType;
    }

    public void setIs_adType(boolean is_adType) {
        this.is_adType = is_adType;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getFic_id() {
        return fic_id;
    }

    public void setFic_id(String fic_id) {
        this.fic_id = fic_id;
    }

    public String getFic_name() {
        return fic_name;
    }

    public void setFic_name(String fic_name) {
        this.fic_name = fic_name;
    }

    public String getFic_img() {
        return fic_img;
    }

    public void setFic_img(String fic_img) {
        this.fic_img = fic_img;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getClassX() {
        return classX;
    }

    public void setClassX(int classX) {
        this.classX = classX;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public int getImg_wight() {
        return img_wight;
    }

    public void setImg_wight(int img_wight) {
        this.img_wight = img_wight;
    }

    public int getImg_height() {
        return img_height;
    }

    public void setImg_height(int img_height) {
        this.img_height = img_height;
    }

    public int getCheap_ticket_id() {
        return cheap_ticket_id;
    }

    public void setCheap_ticket_id(int cheap_ticket_id) {
        this.cheap_ticket_id = cheap_ticket_id;
    }

    public int getCheap_ticket_num() {
        return cheap_ticket_num;
    }

    public void setCheap_ticket_num(int cheap_ticket_num) {
        this.cheap_ticket_num = cheap_ticket_num;
    }

    public int getCheap_ticket_sent() {
        return cheap_ticket_sent;
    }

    public void setCheap_ticket_sent(int cheap_ticket_sent) {
        this.cheap_ticket_sent = cheap_ticket_sent;
    }

    public int getThumbs_up() {
        return thumbs_up;
    }

    public void setThumbs_up(int thumbs_up) {
        this.thumbs_up = thumbs_up;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public int getCreatetime() {
        return createtime;
    }

    public void setCreatetime(int createtime) {
        this.createtime = createtime;
    }

    public int getDeltime() {
        return deltime;
    }

    public void setDeltime(int deltime) {
        this.deltime = deltime;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public boolean isIs_thumbs_up() {
        return is_thumbs_up;
    }

    public void setIs_thumbs_up(boolean is_thumbs_up) {
        this.is_thumbs_up = is_thumbs_up;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public void setLogo_img(String logo_img) {
        this.logo_img = logo_img;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeInt(this.uid);
        dest.writeInt(this.classX);
        // writeString accepts null, so a null content, video or imgs comes back as null rather
        // than an empty string.
        dest.writeString(this.content);
        dest.writeString(this.video);
        dest.writeString(this.imgs);
        dest.writeInt(this.img_wight);
        dest.writeInt(this.img_height);
        dest.writeInt(this.cheap_ticket_id);
        dest.writeInt(this.cheap_ticket_num);
        dest.writeInt(this.cheap_ticket_sent);
        dest.writeInt(this.thumbs_up);
        dest.writeString(this.createdate);
        dest.writeInt(this.createtime);
        dest.writeInt(this.deltime);
        dest.writeInt(this.comment_count);
        dest.writeString(this.shop_name);
        dest.writeString(this.logo_img);
        dest.writeInt(this.shop_id);
        // The boolean is encoded as byte 1 for true and byte 0 for false.
        dest.writeByte(this.is_thumbs_up ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every field at its initializer: video "", is_adType false, other references null and
     * numbers 0.
     */
    public HomeFindBean() {
    }

    /**
     * Rebuilds an object by reading the 21 values in writeToParcel's order. Example of the
     * coupling: if writeToParcel gained an int between uid and classX but this constructor did
     * not, classX would receive that int and every later read would be off by one.
     */
    protected HomeFindBean(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.uid = in.readInt();
        this.classX = in.readInt();
        this.content = in.readString();
        this.video = in.readString();
        this.imgs = in.readString();
        this.img_wight = in.readInt();
        this.img_height = in.readInt();
        this.cheap_ticket_id = in.readInt();
        this.cheap_ticket_num = in.readInt();
        this.cheap_ticket_sent = in.readInt();
        this.thumbs_up = in.readInt();
        this.createdate = in.readString();
        this.createtime = in.readInt();
        this.deltime = in.readInt();
        this.comment_count = in.readInt();
        this.shop_name = in.readString();
        this.logo_img = in.readString();
        this.shop_id = in.readInt();
        // Any nonzero byte reads as true, which round-trips the 1 written for true.
        this.is_thumbs_up = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to unparcel HomeFindBean;
     * createFromParcel delegates to the protected constructor, so both stay tied to
     * writeToParcel's order.
     */
    public static final Creator<HomeFindBean> CREATOR = new Creator<HomeFindBean>() {
        @Override
        public HomeFindBean createFromParcel(Parcel source) {
            return new HomeFindBean(source);
        }

        @Override
        public HomeFindBean[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill when it
            // reads arrays.
            return new HomeFindBean[size];
        }
    };
}
