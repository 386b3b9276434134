/*
 * Callback that passes one string and three int values through onSelect.
 */
package com.quavitix.duoli.utils;

public interface OnCommentLinster {
    void onSelect(String prov,int iCurrentIndex,int iCount,int index);
}
