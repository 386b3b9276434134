/*
 * Wires PayPasswordActivity to its layout by finding the password field and attaching debounced
 * click handlers to the clear and confirm views. Both handlers go to onViewClicked, which tells
 * them apart by view id. unbind reverses each step so the views stop referencing the activity.
 */
package com.quavitix.duoli.ui.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class PayPasswordActivity_ViewBinding implements Unbinder {
  private PayPasswordActivity target;

  private View viewIvClear;

  private View viewTvConfirm;

  public PayPasswordActivity_ViewBinding(PayPasswordActivity target) {
    // Searches the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public PayPasswordActivity_ViewBinding(final PayPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.etInputPaymentPassword = Utils.findRequiredViewAsType(source, R.id.et_input_payment_password, "field 'etInputPaymentPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "method 'onViewClicked'");
    viewIvClear = view;
    // The debouncing listener ignores further taps until the main thread re-enables it, so a
    // double tap on confirm does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    viewTvConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PayPasswordActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputPaymentPassword = null;

    viewIvClear.setOnClickListener(null);
    viewIvClear = null;
    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;
  }
}
