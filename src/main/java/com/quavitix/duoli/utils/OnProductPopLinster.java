package com.quavitix.duoli.utils;

/**
 * Choice made in a pop-up list (its text and index), or the list closed.
 */
public interface OnProductPopLinster {
    void onSelect(String text, int position);

    void onDismiss();
}
