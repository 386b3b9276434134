// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): only what this app calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/** Up to three linked wheels: the second shows options2[i1], the third options3[i1][i2]. */
public class OptionsPickerView<T> extends BasePickerView {
    /**
     * The wheels are Android NumberPickers, not the library's own WheelView, so their look and
     * scrolling are those of the platform widget.
     */
    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel1.setOnValueChangedListener((p, oldVal, newVal) -> fillWheel2());
        wheel2.setOnValueChangedListener((p, oldVal, newVal) -> fillWheel3());
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options2 = options2;
        this.options3 = options3;
        setWheelTexts(wheel1, texts(options1));
        fillWheel2();
    }

    private void fillWheel2() {
        int i1 = wheel1.getValue();
        fill(wheel2, options2 != null && i1 < options2.size() ? options2.get(i1) : null);
        fillWheel3();
    }

    private void fillWheel3() {
        int i1 = wheel1.getValue();
        int i2 = wheel2.getValue();
        List<T> items = null;
        if (options3 != null && i1 < options3.size() && options3.get(i1) != null && i2 < options3.get(i1).size()) {
            items = options3.get(i1).get(i2);
        }
        fill(wheel3, items);
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        wheel.setVisibility(items == null ? View.GONE : View.VISIBLE);
        setWheelTexts(wheel, items == null ? new String[0] : texts(items));
    }

    private static String[] texts(List<?> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    @Override
    protected void onSubmit(View v) {
        listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), v);
    }
}
