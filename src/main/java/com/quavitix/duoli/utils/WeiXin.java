package com.quavitix.duoli.utils;

/**
 * EventBus event carrying a WeChat reply: type 1 log-in (code is the auth code), 2 share, 3 pay.
 */
public class WeiXin {
    private int type;
    private int errCode;
    private String code;

    public WeiXin(int type, int errCode, String code) {
        this.type = type;
        this.errCode = errCode;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getCode() {
        return code;
    }
}
