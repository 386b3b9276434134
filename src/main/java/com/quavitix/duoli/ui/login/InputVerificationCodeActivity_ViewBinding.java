/*
 * Binds InputVerificationCodeActivity's three view fields and routes clicks on the resend label
 * and the clear icon to its onViewClicked. The constructor looks up each required view under the
 * root and keeps the two clickable views. unbind later nulls the fields, removes those listeners
 * and can succeed only once.
 */
package com.quavitix.duoli.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

/**
 * 输入验证码
 */
public class InputVerificationCodeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is the guard against a second unbind.
     */
    private InputVerificationCodeActivity target;

    /**
     * These references are kept only so unbind can remove the listeners. The clear icon has no
     * field in the activity.
     */
    private View viewClear;
    private View viewAgainGetVerificationCode;

    public InputVerificationCodeActivity_ViewBinding(InputVerificationCodeActivity target) {
        // The decor view is the root, so the content view must already be set, or the required
        // lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public InputVerificationCodeActivity_ViewBinding(final InputVerificationCodeActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the view is missing or has the wrong type, and the quoted text
        // names the field in the error.
        target.etInputVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_input_verification_code, "field 'etInputVerificationCode'", EditText.class);
        target.tvIncorrectVerificationCode = Utils.findRequiredViewAsType(source, R.id.tv_incorrect_verification_code, "field 'tvIncorrectVerificationCode'", TextView.class);
        // The resend label is both a field and a click target, so one lookup feeds both.
        view = Utils.findRequiredView(source, R.id.tv_again_get_verification_code, "field 'tvAgainGetVerificationCode' and method 'onViewClicked'");
        target.tvAgainGetVerificationCode = Utils.castView(view, R.id.tv_again_get_verification_code, "field 'tvAgainGetVerificationCode'", TextView.class);
        viewAgainGetVerificationCode = view;
        // The debouncing listener filters rapid repeated clicks before onViewClicked applies its
        // own isOnclick check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_clear, "method 'onViewClicked'");
        viewClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        InputVerificationCodeActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from holding views after unbind.
        target.etInputVerificationCode = null;
        target.tvIncorrectVerificationCode = null;
        target.tvAgainGetVerificationCode = null;

        // Removing the listeners drops the anonymous listeners that point back at the activity.
        viewAgainGetVerificationCode.setOnClickListener(null);
        viewAgainGetVerificationCode = null;
        viewClear.setOnClickListener(null);
        viewClear = null;
    }
}
