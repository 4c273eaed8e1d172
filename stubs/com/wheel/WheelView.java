// Stand-in for the wheel-picker library's WheelView (no registry serves it), built on NumberPicker: only the members called.
package com.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.NumberPicker;

/**
 * A scrolling picker of the adapter's items; the label is shown after each item.
 */
public class WheelView extends NumberPicker {
    private StrericWheelAdapter adapter;
    private String label = "";

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setAdapter(StrericWheelAdapter adapter) {
        this.adapter = adapter;
        showItems();
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        showItems();
    }

    private void showItems() {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        String[] shown = new String[adapter.getItemsCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = adapter.getItem(i) + label;
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(shown.length - 1);
        setDisplayedValues(shown);
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public String getCurrentItemValue() {
        return adapter.getItem(getValue());
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    /** The picker scrolls with its own motion; the interpolator is not used. */
    public void setInterpolator(Interpolator interpolator) {
    }
}
