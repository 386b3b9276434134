/*
 * Reports the result of a coupon claim request: on success or failure it toasts the server's msg
 * if the reply has one, otherwise a fixed claim-success or error text, and then closes the
 * activity's current popup.
 */
package com.quavitix.duoli.ui.home;

import com.quavitix.duoli.R;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.google.gson.JsonObject;

class AddTicketListener implements OnDZHttpListener {
    final HomeVideoActivity homeActivity;

    AddTicketListener(HomeVideoActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onSucceed(JsonObject jsonObject) {
        if (jsonObject.get("msg") != null) {
            String msg = jsonObject.get("msg").getAsString();
            homeActivity.showToast(msg);
        } else {
            homeActivity.showToast(homeActivity.getString(R.string.claim_success));
        }
        // popupWindow holds the popup shown last, here the coupon popup whose button sent the
        // claim.
        homeActivity.popupWindow.dismiss();
    }

    @Override
    public void onFailed(JsonObject jsonObject) {
        if (jsonObject.get("msg") != null) {
            String msg = jsonObject.get("msg").getAsString();
            homeActivity.showToast(msg);
        } else {
            homeActivity.showToast(homeActivity.getString(R.string.error));
        }
        homeActivity.popupWindow.dismiss();
    }
}
