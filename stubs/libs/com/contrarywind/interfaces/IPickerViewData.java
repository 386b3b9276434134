// Stand-in for Android-PickerView 4.x (com.contrarywind wheel view): only what this app calls.
package com.contrarywind.interfaces;

/** An options-picker item that gives its own wheel text. */
public interface IPickerViewData {
    String getPickerViewText();
}
