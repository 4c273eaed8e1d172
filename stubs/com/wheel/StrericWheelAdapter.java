// Stand-in for the wheel-picker library's adapter (no registry serves it): only the members called.
package com.wheel;

/**
 * The items of a {@link WheelView}.
 */
public class StrericWheelAdapter {
    private final String[] items;

    public StrericWheelAdapter(String[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public String getItem(int index) {
        return items[index];
    }
}
