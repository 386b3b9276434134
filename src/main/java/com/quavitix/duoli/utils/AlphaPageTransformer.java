/*
 * Fades pager pages by distance from the centre, from full opacity when centred down to mMinAlpha
 * one page away.
 */
package com.quavitix.duoli.utils;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

/**
 * 透明度
 */

public class AlphaPageTransformer implements ViewPager.PageTransformer {
    private float mMinAlpha = 0.8f;

    public AlphaPageTransformer() {
    }

    @Override
    public void transformPage(View view, float position) {
        Log.i("AlphaPageTransformer", "--position:" + position);

        // Pages more than one width away stay fully opaque on both sides.
        if (position < -1) {
            view.setAlpha(1f);
        } else if (position <= 1) {
            if (position < 0) {
                // Alpha changes linearly and symmetrically: position -1 gives 0.8, -0.5 gives 0.9,
                // 0 gives 1, and 0.5 gives 0.9 in the branch below.
                float factor = mMinAlpha + (1 - mMinAlpha) * (1 + position);
                view.setAlpha(factor);
            } else {
                float factor = mMinAlpha + (1 - mMinAlpha) * (1 - position);
                view.setAlpha(factor);
            }
        } else {
            // (1,+Infinity]
            view.setAlpha(1);
        }
    }
}
