package com.quavitix.duoli.bean;

/**
 * The reward of a shared ad (data of user_shop/advertisShare).
 */
public class RedEnvelopeBean {

    private boolean show;
    private String money;

    public boolean isShow() {
        return show;
    }

    public String getMoney() {
        return money;
    }
}
