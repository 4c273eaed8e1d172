package com.dratelor.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 24 hour ruler that the finger drags sideways; the time under its centre line is the one
 * chosen. One hour spans a third of the width.
 */
public class PixScrollView extends View {

	/** Set when the user drags the ruler; the owner clears it once it has acted on a drag. */
	public boolean manuScroll;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ScrollHandler scrollHandler;
	private boolean scrollable = true;
	private int centerSecond;
	private float lastX;

	public PixScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollHandler(ScrollHandler scrollHandler) {
		this.scrollHandler = scrollHandler;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	/** Moves the ruler to "HH:mm:ss" without telling the handler. */
	public void scrollToTime(String time) {
		String[] hms = time.split(":");
		centerSecond = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60
				+ Integer.parseInt(hms[2]);
		invalidate();
	}

	private float pixPerSecond() {
		return Math.max(getWidth(), 1) / 3f / 3600f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!scrollable) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			centerSecond -= (int) ((event.getX() - lastX) / pixPerSecond());
			centerSecond = Math.max(0, Math.min(24 * 3600 - 1, centerSecond));
			lastX = event.getX();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			manuScroll = true;
			if (scrollHandler != null) {
				int h = centerSecond / 3600, m = centerSecond % 3600 / 60, s = centerSecond % 60;
				scrollHandler.scrollTo(String.format("%02d:%02d:%02d", h, m, s), h, m, s);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float mid = getWidth() / 2f;
		paint.setColor(Color.LTGRAY);
		paint.setTextSize(getHeight() / 4f);
		for (int hour = 0; hour <= 24; hour++) {
			float x = mid + (hour * 3600 - centerSecond) * pixPerSecond();
			canvas.drawLine(x, 0, x, getHeight() / 3f, paint);
			canvas.drawText(String.format("%02d:00", hour), x, getHeight() * 0.7f, paint);
		}
		paint.setColor(Color.RED);
		canvas.drawLine(mid, 0, mid, getHeight(), paint);
	}
}
