/*
 * Binds InputPhoneActivity's views and sends clicks on three of them to its onViewClicked,
 * following ButterKnife's Unbinder contract. The constructor looks up each required view under the
 * given root, assigns the ones the activity keeps as fields, and holds the clickable views so that
 * unbind can detach their listeners. unbind can succeed only once.
 */
package com.quavitix.duoli.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

/**
 * 输入手机号
 */
public class InputPhoneActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is the guard against a second unbind.
     */
    private InputPhoneActivity target;

    /**
     * These references exist only so unbind can remove the click listeners. The clear icon and the
     * agreement row have no field in the activity.
     */
    private View viewUserAgreementAndPrivacyPolicy;
    private View viewClear;
    private View viewGetSmsVerificationCode;

    public InputPhoneActivity_ViewBinding(InputPhoneActivity target) {
        // This uses the window's decor view as the root, so the layout must already be set, or the
        // required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public InputPhoneActivity_ViewBinding(final InputPhoneActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an exception if the view is missing or of the wrong type. The
        // quoted text names the field in that error.
        target.etInputPhone = Utils.findRequiredViewAsType(source, R.id.et_input_phone, "field 'etInputPhone'", EditText.class);
        target.ivUserAgreementAndPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.iv_user_agreement_and_privacy_policy, "field 'ivUserAgreementAndPrivacyPolicy'", ImageView.class);
        // The agreement text view is kept as a field but gets no click listener. Taps on the
        // agreement go to the enclosing row.
        target.tvUserAgreementAndPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.tv_user_agreement_and_privacy_policy, "field 'tvUserAgreementAndPrivacyPolicy'", TextView.class);
        // The SMS button is both kept as a field and wired for clicks, so one lookup serves both
        // jobs.
        view = Utils.findRequiredView(source, R.id.tv_get_sms_verification_code, "field 'tvGetSmsVerificationCode' and method 'onViewClicked'");
        target.tvGetSmsVerificationCode = Utils.castView(view, R.id.tv_get_sms_verification_code, "field 'tvGetSmsVerificationCode'", TextView.class);
        viewGetSmsVerificationCode = view;
        // The debouncing listener filters rapid repeated clicks before onViewClicked runs, and
        // onViewClicked also checks isOnclick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The clear icon is bound only for its click and is never stored in the activity.
        view = Utils.findRequiredView(source, R.id.iv_clear, "method 'onViewClicked'");
        viewClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_user_agreement_and_privacy_policy, "method 'onViewClicked'");
        viewUserAgreementAndPrivacyPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        InputPhoneActivity target = this.target;
        // A second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from holding views after unbind.
        target.etInputPhone = null;
        target.ivUserAgreementAndPrivacyPolicy = null;
        target.tvUserAgreementAndPrivacyPolicy = null;
        target.tvGetSmsVerificationCode = null;

        // Removing the listeners drops the anonymous listeners, which hold the activity as their
        // target.
        viewGetSmsVerificationCode.setOnClickListener(null);
        viewGetSmsVerificationCode = null;
        viewClear.setOnClickListener(null);
        viewClear = null;
        viewUserAgreementAndPrivacyPolicy.setOnClickListener(null);
        viewUserAgreementAndPrivacyPolicy = null;
    }
}
