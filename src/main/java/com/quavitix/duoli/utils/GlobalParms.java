/*
 * Static hook that accepts a fragment-change listener; its body is empty, so calling it has no
 * effect.
 */
package com.quavitix.duoli.utils;

public class GlobalParms {
    public static void setFragmentSelected(OnChangeFragmentListener onChangeFragmentListener)
    {
    }
}
