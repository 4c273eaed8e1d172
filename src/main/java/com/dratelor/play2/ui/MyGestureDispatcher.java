package com.dratelor.play2.ui;

import android.graphics.Point;
import android.view.MotionEvent;

/**
 * Turns the touches on a play surface into gestures: 1-4 a one-finger drag left, right, up or
 * down, with the move in delta (y counted upwards); 5 and 6 a two-finger spread or pinch, with
 * direction 1 or -1, the change of the finger distance on each axis in delta and the middle of
 * the fingers in center; 7 a tap.
 */
public class MyGestureDispatcher {

	public interface OnGestureListener {
		void onGesture(int type, int direction, Point delta, Point center);
	}

	private static final int TAP_SLOP = 10;

	private final OnGestureListener listener;
	private float downX, downY, lastX, lastY;
	private int lastSpanX, lastSpanY;
	private boolean moved, pinching;

	public MyGestureDispatcher(OnGestureListener listener) {
		this.listener = listener;
	}

	public boolean motion(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			moved = false;
			pinching = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				pinching = true;
				moved = true;
				lastSpanX = (int) Math.abs(event.getX(1) - event.getX(0));
				lastSpanY = (int) Math.abs(event.getY(1) - event.getY(0));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (pinching && event.getPointerCount() >= 2) {
				int spanX = (int) Math.abs(event.getX(1) - event.getX(0));
				int spanY = (int) Math.abs(event.getY(1) - event.getY(0));
				int dx = spanX - lastSpanX, dy = spanY - lastSpanY;
				if (dx != 0 || dy != 0) {
					boolean spread = dx + dy > 0;
					listener.onGesture(spread ? 5 : 6, spread ? 1 : -1, new Point(dx, dy),
							new Point((int) (event.getX(0) + event.getX(1)) / 2,
									(int) (event.getY(0) + event.getY(1)) / 2));
					lastSpanX = spanX;
					lastSpanY = spanY;
				}
			} else if (!pinching) {
				float x = event.getX(), y = event.getY();
				if (!moved && Math.abs(x - downX) < TAP_SLOP && Math.abs(y - downY) < TAP_SLOP) {
					break;
				}
				moved = true;
				int dx = (int) (x - lastX), dy = (int) (lastY - y);
				int type = Math.abs(dx) >= Math.abs(dy) ? (dx < 0 ? 1 : 2) : (dy > 0 ? 3 : 4);
				listener.onGesture(type, 0, new Point(dx, dy), new Point((int) x, (int) y));
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				listener.onGesture(7, 0, new Point(), new Point((int) downX, (int) downY));
			}
			break;
		default:
			break;
		}
		return true;
	}
}
