/*
 * A Drawable that keeps itself moving: every draw paints a full ring and a 90-degree arc over it.
 * It then moves the arc's start on by 10 degrees and asks the parent view to redraw 50 ms later,
 * which draws it again. Both paints share one stroke width, set once from the screen density.
 */
package com.dratelor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A progress ring drawn as a drawable for an ImageView: a ring in the background colour and an arc
 * in the first scheme colour that turns each time it is drawn.
 */
public class ProgressBar extends Drawable {
	private final View mParent;
	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mStartAngle;

	public ProgressBar(Context context, View parent) {
		mParent = parent;
		// This is 4 dp in pixels, for example 12 px at density 3.
		float stroke = 4 * context.getResources().getDisplayMetrics().density;
		mBackgroundPaint.setStyle(Paint.Style.STROKE);
		mBackgroundPaint.setStrokeWidth(stroke);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(stroke);
	}

	public void setBackgroundColor(int color) {
		mBackgroundPaint.setColor(color);
	}

	public void setColorSchemeColors(int... colors) {
		// Only colors[0] is used, so at least one colour must be passed.
		mArcPaint.setColor(colors[0]);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float inset = mArcPaint.getStrokeWidth();
		// Insetting by the stroke width keeps the stroke, which is centred on the oval's edge,
		// inside the bounds.
		RectF oval = new RectF(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset);
		canvas.drawOval(oval, mBackgroundPaint);
		canvas.drawArc(oval, mStartAngle, 90, false, mArcPaint);
		// The modulo keeps the angle between 0 and 350, so 350 plus 10 wraps to 0 and one turn
		// takes 36 draws.
		mStartAngle = (mStartAngle + 10) % 360;
		mParent.postInvalidateDelayed(50);
	}

	@Override
	public void setAlpha(int alpha) {
		mArcPaint.setAlpha(alpha);
		mBackgroundPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mArcPaint.setColorFilter(colorFilter);
		mBackgroundPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// TRANSLUCENT because the ring leaves the corners and centre of the bounds unpainted.
		return PixelFormat.TRANSLUCENT;
	}
}
