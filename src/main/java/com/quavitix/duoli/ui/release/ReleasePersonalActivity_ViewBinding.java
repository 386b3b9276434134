/*
 * Binds ReleasePersonalActivity's send button and grid to its fields and routes debounced taps on
 * the button to onViewClicked. unbind clears both fields and the listener, and may run only once.
 */
package com.quavitix.duoli.ui.release;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class ReleasePersonalActivity_ViewBinding implements Unbinder {
    private ReleasePersonalActivity target;

    /**
     * Kept so that unbind can detach the click listener.
     */
    private View view7f09005b;

    @UiThread
    public ReleasePersonalActivity_ViewBinding(ReleasePersonalActivity target) {
        // Binds against the window's decor view as the root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReleasePersonalActivity_ViewBinding(final ReleasePersonalActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description if the layout lacks the view.
        view = Utils.findRequiredView(source, R.id.bar_menu_right_2, "field 'barMenuRight2' and method 'onViewClicked'");
        target.barMenuRight2 = Utils.castView(view, R.id.bar_menu_right_2, "field 'barMenuRight2'", TextView.class);
        view7f09005b = view;
        // The debouncing listener ignores taps that arrive before it re-enables, so a double tap
        // does not start two sends.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.baseRecyclerView = Utils.findRequiredViewAsType(source, R.id.base_recycler_view, "field 'baseRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReleasePersonalActivity target = this.target;
        // A second unbind throws, since target has already been nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.barMenuRight2 = null;
        target.baseRecyclerView = null;

        view7f09005b.setOnClickListener(null);
        view7f09005b = null;
    }
}
