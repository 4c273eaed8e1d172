package com.dratelor.base.refresh;

import android.view.View;

/**
 * Callbacks of {@link PtrFrameLayout}: whether a pull may start, and the refresh itself.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
