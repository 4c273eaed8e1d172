/*
 * Draws a centred row of num dots, white for the index last passed to setSelected and grey for the
 * rest; each setter calls invalidate so the next onDraw shows the change.
 */
package com.dratelor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator: one dot per page, the current page's dot filled.
 */
public class DotView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int num;
	private int selected;

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNum(int num) {
		this.num = num;
		invalidate();
	}

	public void setSelected(int index) {
		selected = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 4f;
		float step = r * 4;
		// The radius is a quarter of the height and centres sit 4r apart, so width 100, height 20
		// and num 3 give r 5, step 20 and centres at 30, 50 and 70.
		float x = (getWidth() - step * (num - 1)) / 2f;
		for (int i = 0; i < num; i++) {
			paint.setColor(i == selected ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
		}
	}
}
