/*
 * Draws three animated sine waves hugging the bottom edge of the view: one in the first paint, and
 * two in the second paint shifted 40 px left and right with smaller and larger amplitudes. All
 * three share the phase mTheta. Each onDraw advances the phase and schedules another draw, so the
 * waves keep scrolling for as long as the view is drawn.
 */
package com.dratelor.play2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.jovetech.CloudSee.play2.R;

public class WaveView extends BaseView2 {
	private Paint mPaint1, mPaint2;
	private Path mPath;
	private float mTheta = 0f;

	public WaveView(Context context) {
		super(context);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WaveView(Context context, AttributeSet attrs, int defStyles,
			int defStylesR) {
		super(context, attrs, defStyles, defStylesR);
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyles,
			int defStylesR) {

		mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint1.setColor(context.getResources().getColor(R.color.guid3));

		mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint2.setColor(context.getResources()
				.getColor(R.color.guid_unselected));
		mPath = new Path();

	}

	@Override
	protected void onDraw(Canvas canvas) {

		int mHeight = getHeight();
		int mWidth = getWidth();
		for (int i = 0; i <= mWidth; i++) {

			// tempX runs from 0 to 3 across the width, so the sine argument spans 3π, which is one
			// and a half periods. For example, with a width of 300, i = 100 gives tempX = 1.0, a
			// shift of π.
			double tempX = (float) i / mWidth * 3;
			// The offset of height minus the amplitude puts the wave's lowest point (sin = 1)
			// exactly on the bottom edge, because y grows downward. Each drawLine is a 4 px
			// vertical stroke, so the wave is a thin band made of one-pixel columns.
			float y1 = (float) (70 * Math.sin(mTheta + tempX * Math.PI)
					+ mHeight - 70);
			canvas.drawLine(i, y1 - 4, i, y1, mPaint1);

			float y2 = (float) (50 * Math.sin(mTheta + tempX * Math.PI)
					+ mHeight - 50);
			// This is the same shape with amplitude 50, drawn 40 px to the left, so its first 40
			// columns fall off-screen.
			canvas.drawLine(i - 40, y2 - 4, i - 40, y2, mPaint2);

			float y3 = (float) (80 * Math.sin(mTheta + tempX * Math.PI)
					+ mHeight - 80);
			canvas.drawLine(i + 40, y3 - 4, i + 40, y3, mPaint2);
		}

		// Adding 0.1 rad per frame makes one full cycle take about 63 frames.
		mTheta += 0.1;
		// Wraps the phase so it stays below 2π instead of growing without bound.
		if (mTheta >= 2.0f * Math.PI) {
			mTheta -= 2.0f * Math.PI;
		}

		// Requests the next frame, which keeps the animation running.
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
