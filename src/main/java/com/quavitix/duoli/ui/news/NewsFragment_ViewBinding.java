/*
 * Looks up the action_bar_title TabLayout and the vp_home ViewPager in the given root and assigns
 * them to NewsFragment's fields. unbind sets them back to null, and a second call to unbind
 * throws.
 */
package com.quavitix.duoli.ui.news;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class NewsFragment_ViewBinding implements Unbinder {
    private NewsFragment target;

    public NewsFragment_ViewBinding(NewsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view isn't of the given class.
        target.actionBarTitle = Utils.findRequiredViewAsType(source, R.id.action_bar_title, "field 'actionBarTitle'", TabLayout.class);
        target.vpHome = Utils.findRequiredViewAsType(source, R.id.vp_home, "field 'vpHome'", ViewPager.class);
    }

    @Override
    public void unbind() {
        NewsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.actionBarTitle = null;
        target.vpHome = null;
    }
}
