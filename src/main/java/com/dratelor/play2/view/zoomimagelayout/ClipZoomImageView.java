/*
 * Pinch gestures scale the picture about the fingers' focus by building on its current image
 * matrix, keeping the zoom between 1 and 4. Returning to 1 restores FIT_CENTER.
 */
package com.dratelor.play2.view.zoomimagelayout;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that two fingers zoom between its fitted size and four times that.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	private final ScaleGestureDetector detector;
	private float scale = 1f;

	public ClipZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		detector = new ScaleGestureDetector(context, this);
	}

	/** Back to the fitted size. */
	public void resetScale() {
		scale = 1f;
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector d) {
		// The matrix is scaled by new zoom over old: at 2 with factor 1.5 the zoom becomes 3, a
		// step of 1.5. At 3.5 with factor 1.5 it stops at 4.
		float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
		if (next == 1f) {
			resetScale();
			return true;
		}
		// At zoom 1 this copies the matrix FIT_CENTER computed, so the first step starts from the
		// fitted picture.
		Matrix fit = new Matrix(getImageMatrix());
		fit.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(fit);
		scale = next;
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector d) {
		// Without a drawable no gesture starts, so onScale never runs.
		return getDrawable() != null;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector d) {
	}
}
