/*
 * Reacts to a coupon-claim request for the item at position in the activity's mDatas. It shows the
 * server's msg, or a fallback text, as a toast. When msg is present on success, it also marks the
 * item as holding a coupon and shows llCoupon. On success or failure it closes the activity's
 * popupWindow afterwards.
 */
package com.quavitix.duoli.ui.home;

import android.view.View;
import android.widget.LinearLayout;

import com.quavitix.duoli.R;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.google.gson.JsonObject;

class ClaimCouponListener implements OnDZHttpListener {
    final HomeGymnasiumVideoActivity activity;
    final int position;
    final LinearLayout llCoupon;

    ClaimCouponListener(HomeGymnasiumVideoActivity activity, int position, LinearLayout llCoupon) {
        this.activity = activity;
        this.position = position;
        this.llCoupon = llCoupon;
    }

    @Override
    public void onSucceed(JsonObject jsonObj) {
        // Only a success that carries msg updates the item and llCoupon. Without msg, the generic
        // success text is shown and the data stays unchanged.
        if (jsonObj.get("msg") != null) {
            String msg = jsonObj.get("msg").getAsString();
            activity.mDatas.get(position).getHomeFindBean().setHave_cheap_ticket(true);
            llCoupon.setVisibility(View.VISIBLE);
            activity.showToast(msg);
        } else {
            activity.showToast(activity.getString(R.string.claim_success));
        }
        activity.popupWindow.dismiss();
    }

    @Override
    public void onFailed(JsonObject jsonObj) {
        if (jsonObj.get("msg") != null) {
            String msg = jsonObj.get("msg").getAsString();
            activity.showToast(msg);
        } else {
            activity.showToast(activity.getString(R.string.error));
        }
        activity.popupWindow.dismiss();
    }
}
