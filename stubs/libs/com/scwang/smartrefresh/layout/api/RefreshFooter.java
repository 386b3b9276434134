// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout): only what this app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** The view shown below the content while loading more. */
public interface RefreshFooter {
    View getView();
}
