/*
 * Wires LoginHomeActivity's views: it fills the checkbox image field and gives each of six
 * clickable views a debouncing listener that forwards to onViewClicked. Each clickable view is
 * kept in a field so unbind can detach its listener. The bound ids are looked up under the source
 * view, so that view must already hold the inflated layout, and unbind clears all bindings and may
 * run only once.
 */
package com.quavitix.duoli.ui.login;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class LoginHomeActivity_ViewBinding implements Unbinder {
  private LoginHomeActivity target;

  private View tvOneOnClickLoginView;

  private View llUserAgreementAndPrivacyPolicyView;

  private View llPhoneLoginView;

  private View llWeChatLoginView;

  private View tvUserAgreementView;

  private View tvPrivacyPolicyView;

  /**
   * Uses the window's decor view as the root searched for the bound ids.
   */
  public LoginHomeActivity_ViewBinding(LoginHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginHomeActivity_ViewBinding(final LoginHomeActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw, naming the field or method, when an id is absent from the
    // layout.
    target.ivUserAgreementAndPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.iv_user_agreement_and_privacy_policy, "field 'ivUserAgreementAndPrivacyPolicy'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_one_onclick_login, "method 'onViewClicked'");
    tvOneOnClickLoginView = view;
    // DebouncingOnClickListener drops further clicks until the pending one has been handled, so a
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_agreement_and_privacy_policy, "method 'onViewClicked'");
    llUserAgreementAndPrivacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_phone_login, "method 'onViewClicked'");
    llPhoneLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_we_chat_login, "method 'onViewClicked'");
    llWeChatLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "method 'onViewClicked'");
    tvUserAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'onViewClicked'");
    tvPrivacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginHomeActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's field and every listener, so after unbinding neither the views nor
    // this object refer to the activity.
    target.ivUserAgreementAndPrivacyPolicy = null;

    tvOneOnClickLoginView.setOnClickListener(null);
    tvOneOnClickLoginView = null;
    llUserAgreementAndPrivacyPolicyView.setOnClickListener(null);
    llUserAgreementAndPrivacyPolicyView = null;
    llPhoneLoginView.setOnClickListener(null);
    llPhoneLoginView = null;
    llWeChatLoginView.setOnClickListener(null);
    llWeChatLoginView = null;
    tvUserAgreementView.setOnClickListener(null);
    tvUserAgreementView = null;
    tvPrivacyPolicyView.setOnClickListener(null);
    tvPrivacyPolicyView = null;
  }
}
