package com.dratelor.play.ui;

/**
 * The play surface's gestures, as on the newer screens.
 */
public class MyGestureDispatcher extends com.dratelor.play2.ui.MyGestureDispatcher {

	public MyGestureDispatcher(OnGestureListener listener) {
		super(listener);
	}
}
