/*
 * Draws one day as a ruler centred on centerSecond, scaled so allBlockNum minutes fill the width,
 * with recording blocks in the lower half and ten-minute ticks from the top. A drag moves
 * centerSecond against the finger within the day, and every change is reported with the
 * autoScrolling flag; scrollToTime moves and reports the same way. setCenterSecond, setAllBlockNum
 * and setTimeList only redraw.
 */
package com.dratelor.play.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The playback timeline: a ruler of one day with the recordings drawn on it as blocks. The time
 * under the centre line is reported to the NumberListener whenever it changes, by a drag or by
 * scrollToTime.
 */
public class ScaleView extends View {

	public interface NumberListener {
		void onChanged(String currentTime, boolean isAutoScrolling);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private NumberListener numberListener;
	/** minutes across the whole width */
	private int allBlockNum = 80;
	private int centerSecond;
	private boolean scrolling;
	private boolean autoScrolling;
	private ArrayList<String[]> timeList = new ArrayList<String[]>();
	private float lastX;

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAllBlockNum(int allBlockNum) {
		this.allBlockNum = allBlockNum;
		invalidate();
	}

	public void setCenterSecond(int centerSecond) {
		this.centerSecond = centerSecond;
		invalidate();
	}

	public void setNumberListener(NumberListener numberListener) {
		this.numberListener = numberListener;
	}

	/** Each entry: start "HH:mm:ss", end "HH:mm:ss", rec_type. */
	public void setTimeList(ArrayList<String[]> timeList) {
		this.timeList = timeList;
		invalidate();
	}

	public ArrayList<String[]> getTimeList() {
		return timeList;
	}

	public boolean isScrolling() {
		return scrolling;
	}

	/** Marks the next move as made by the program following playback, not by the user. */
	public void setAutoScrolling(boolean autoScrolling) {
		this.autoScrolling = autoScrolling;
	}

	public void scrollToTime(String time) {
		centerSecond = toSeconds(time);
		invalidate();
		fireChanged();
	}

	private static int toSeconds(String time) {
		String[] hms = time.split(":");
		return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60
				+ Integer.parseInt(hms[2]);
	}

	private void fireChanged() {
		if (numberListener != null) {
			numberListener.onChanged(String.format("%02d:%02d:%02d", centerSecond / 3600,
					centerSecond % 3600 / 60, centerSecond % 60), autoScrolling);
		}
	}

	private float pixPerSecond() {
		// With the default 80 minutes on a 960 px wide view this is 960 / 4800 = 0.2 px per
		// second; max(width, 1) keeps it above zero before layout.
		return Math.max(getWidth(), 1) / (allBlockNum * 60f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scrolling = true;
			// A touch clears autoScrolling, so the changes from this drag are reported as the
			// user's.
			autoScrolling = false;
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging right lowers the time: at 0.2 px per second a 20 px move to the right takes
			// 100 seconds off, in whole seconds per event.
			int second = centerSecond - (int) ((event.getX() - lastX) / pixPerSecond());
			// Clamped to 0..86399, that is 00:00:00 to 23:59:59.
			second = Math.max(0, Math.min(24 * 3600 - 1, second));
			lastX = event.getX();
			if (second != centerSecond) {
				centerSecond = second;
				invalidate();
				fireChanged();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrolling = false;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float mid = getWidth() / 2f;
		float pps = pixPerSecond();
		int h = getHeight();
		for (String[] block : timeList) {
			// alarm-like recordings red, the others green
			int type = Integer.parseInt(block[2]);
			// rec_type is parsed as a number and compared with the character codes of 'A', 'M' and
			// 'I'.
			paint.setColor(type == 'A' || type == 'M' || type == 'I' ? Color.RED : Color.GREEN);
			canvas.drawRect(mid + (toSeconds(block[0]) - centerSecond) * pps, h / 2f,
					mid + (toSeconds(block[1]) - centerSecond) * pps, h, paint);
		}
		paint.setColor(Color.LTGRAY);
		paint.setTextSize(h / 4f);
		// Ticks start at the ten-minute mark at or before the left edge: centre 36000 (10:00:00)
		// with 80 minutes gives 36000 - 2400 = 33600, which is 09:20.
		int first = Math.max(0, (centerSecond - allBlockNum * 30) / 600 * 600);
		for (int s = first; s <= Math.min(24 * 3600, centerSecond + allBlockNum * 30); s += 600) {
			float x = mid + (s - centerSecond) * pps;
			// Full hours get a half-height line and an "HH:00" label, other ten-minute marks a
			// quarter-height line.
			canvas.drawLine(x, 0, x, s % 3600 == 0 ? h / 2f : h / 4f, paint);
			if (s % 3600 == 0) {
				canvas.drawText(String.format("%02d:00", s / 3600), x, h * 0.45f, paint);
			}
		}
		paint.setColor(Color.WHITE);
		canvas.drawLine(mid, 0, mid, h, paint);
	}
}
