/*
 * Binds FillCertificationInformationActivity's three image views and routes clicks on them and on
 * the confirm button to onViewClicked. It keeps each clickable view so unbind can detach its
 * listener.
 */
package com.quavitix.duoli.ui.chat;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class FillCertificationInformationActivity_ViewBinding implements Unbinder {
  private FillCertificationInformationActivity target;

  /**
   * Held only so unbind can remove this view's click listener.
   */
  private View view7f09015e;

  private View view7f09015d;

  private View view7f09015c;

  private View view7f0904d9;

  public FillCertificationInformationActivity_ViewBinding(
      FillCertificationInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FillCertificationInformationActivity_ViewBinding(
      final FillCertificationInformationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, so a missing view fails at bind time
    // rather than on first use.
    view = Utils.findRequiredView(source, R.id.iv_post_identity_face, "field 'ivPostIdentityFace' and method 'onViewClicked'");
    target.ivPostIdentityFace = Utils.castView(view, R.id.iv_post_identity_face, "field 'ivPostIdentityFace'", ImageView.class);
    view7f09015e = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // handled, which stops a double tap from opening the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_post_identity_back, "field 'ivPostIdentityBack' and method 'onViewClicked'");
    target.ivPostIdentityBack = Utils.castView(view, R.id.iv_post_identity_back, "field 'ivPostIdentityBack'", ImageView.class);
    view7f09015d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_post_hand_identity_image, "field 'ivPostHandIdentityImage' and method 'onViewClicked'");
    target.ivPostHandIdentityImage = Utils.castView(view, R.id.iv_post_hand_identity_image, "field 'ivPostHandIdentityImage'", ImageView.class);
    view7f09015c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The confirm button is a click target only, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    view7f0904d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    FillCertificationInformationActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPostIdentityFace = null;
    target.ivPostIdentityBack = null;
    target.ivPostHandIdentityImage = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the activity.
    view7f09015e.setOnClickListener(null);
    view7f09015e = null;
    view7f09015d.setOnClickListener(null);
    view7f09015d = null;
    view7f09015c.setOnClickListener(null);
    view7f09015c = null;
    view7f0904d9.setOnClickListener(null);
    view7f0904d9 = null;
  }
}
