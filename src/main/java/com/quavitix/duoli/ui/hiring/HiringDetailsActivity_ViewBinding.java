/*
 * Binds the detail layout's views into the activity's fields by id, and each lookup fails at once
 * if its view is missing or of another type. The address and phone views keep their view
 * references and get debouncing click listeners that forward to onViewClicked, on top of the
 * activity's own isOnclick flag. unbind can run only once: it nulls every bound field on the
 * activity, then removes both listeners and drops the stored views, so later access to these
 * fields sees null.
 */
package com.quavitix.duoli.ui.hiring;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.quavitix.duoli.R;
import com.quavitix.duoli.utils.View.MyFlowLayout;
import com.stx.xhb.xbanner.XBanner;

public class HiringDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, and null afterwards, which is how a second unbind is detected.
   */
  private HiringDetailsActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View tvAddressView;

  private View tvMobileContactsView;

  public HiringDetailsActivity_ViewBinding(HiringDetailsActivity target) {
    // Uses the window's decor view as the root, so every id is looked up in the whole activity
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  public HiringDetailsActivity_ViewBinding(final HiringDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.actionBarTitle = Utils.findRequiredViewAsType(source, R.id.action_bar_title, "field 'actionBarTitle'", TextView.class);
    target.barBack = Utils.findRequiredViewAsType(source, R.id.bar_back, "field 'barBack'", ImageView.class);
    target.ivHeadImg = Utils.findRequiredViewAsType(source, R.id.iv_head_img, "field 'ivHeadImg'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvJobName = Utils.findRequiredViewAsType(source, R.id.tv_job_name, "field 'tvJobName'", TextView.class);
    target.tvSalary = Utils.findRequiredViewAsType(source, R.id.tv_salary, "field 'tvSalary'", TextView.class);
    target.tvLable = Utils.findRequiredViewAsType(source, R.id.tv_lable, "field 'tvLable'", MyFlowLayout.class);
    // The view is looked up once and then cast, so the same instance serves as the field and
    // carries the listener.
    view = Utils.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'onViewClicked'");
    target.tvAddress = Utils.castView(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
    tvAddressView = view;
    // Debouncing drops a repeat click that arrives before the listener enables clicks again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mobile_contacts, "field 'tvMobileContacts' and method 'onViewClicked'");
    target.tvMobileContacts = Utils.castView(view, R.id.tv_mobile_contacts, "field 'tvMobileContacts'", TextView.class);
    tvMobileContactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", MapView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tvCompanyName'", TextView.class);
    target.tvCompanyNature = Utils.findRequiredViewAsType(source, R.id.tv_company_nature, "field 'tvCompanyNature'", TextView.class);
    target.tvCompanyLabel2 = Utils.findRequiredViewAsType(source, R.id.tv_company_label2, "field 'tvCompanyLabel2'", TextView.class);
    target.tvCompanySize = Utils.findRequiredViewAsType(source, R.id.tv_company_size, "field 'tvCompanySize'", TextView.class);
    target.tvCompanyIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_company_introduction, "field 'tvCompanyIntroduction'", TextView.class);
    target.ivCompanyImgs = Utils.findRequiredViewAsType(source, R.id.iv_company_imgs, "field 'ivCompanyImgs'", XBanner.class);
  }

  @Override
  public void unbind() {
    HiringDetailsActivity target = this.target;
    // A second unbind throws instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBarTitle = null;
    target.barBack = null;
    target.ivHeadImg = null;
    target.tvNickname = null;
    target.tvTitle = null;
    target.tvJobName = null;
    target.tvSalary = null;
    target.tvLable = null;
    target.tvAddress = null;
    target.tvMobileContacts = null;
    target.mMapView = null;
    target.tvCompanyName = null;
    target.tvCompanyNature = null;
    target.tvCompanyLabel2 = null;
    target.tvCompanySize = null;
    target.tvCompanyIntroduction = null;
    target.ivCompanyImgs = null;

    // Removing the listeners stops the views from keeping the activity reachable after unbind.
    tvAddressView.setOnClickListener(null);
    tvAddressView = null;
    tvMobileContactsView.setOnClickListener(null);
    tvMobileContactsView = null;
  }
}
