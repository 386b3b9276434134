/*
 * Clickable text span that draws its text without underline; its click handler is empty, so it
 * only changes appearance.
 */
package com.quavitix.duoli.utils;

import android.support.v7.app.AppCompatActivity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MyClickableSpan extends ClickableSpan {

    private AppCompatActivity mActivity;

    public MyClickableSpan(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the default link colour is also skipped and the text keeps its
        // own colour.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
    }
}
