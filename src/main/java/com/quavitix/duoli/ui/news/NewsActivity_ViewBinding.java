/*
 * Links NewsActivity to its bar_menu_right_2 view. The constructor stores the view in
 * barMenuRight2 and sends its clicks to onViewClicked, and unbind undoes both.
 */
package com.quavitix.duoli.ui.news;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavitix.duoli.R;

public class NewsActivity_ViewBinding implements Unbinder {
    private NewsActivity target;

    private View barMenuRight2View;

    public NewsActivity_ViewBinding(NewsActivity target) {
        // With no explicit root, the activity's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public NewsActivity_ViewBinding(final NewsActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no bar_menu_right_2. The text names the field and method in
        // that error.
        view = Utils.findRequiredView(source, R.id.bar_menu_right_2, "field 'barMenuRight2' and method 'onViewClicked'");
        target.barMenuRight2 = Utils.castView(view, R.id.bar_menu_right_2, "field 'barMenuRight2'", TextView.class);
        barMenuRight2View = view;
        // Debounced, so rapid repeat taps don't call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        NewsActivity target = this.target;
        // A second unbind throws, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.barMenuRight2 = null;

        barMenuRight2View.setOnClickListener(null);
        barMenuRight2View = null;
    }
}
