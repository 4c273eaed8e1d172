package com.dratelor.base.utils;

import android.content.res.Resources;

/**
 * Screen measures.
 */
public class ScreenUtil {

    /** dp in pixels on this screen. */
    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
