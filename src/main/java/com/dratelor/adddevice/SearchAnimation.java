/*
 * Moves a view round and round a circle until cancel is called. createList samples points every
 * π/10 radians, starting straight below the centre (sin 0, cos 0). Two infinitely repeating 2000
 * ms ValueAnimators step through the x and y arrays and are played together by one AnimatorSet.
 * Each update centres the view on the current point, clamping negative positions to 0. cancel
 * stops the set and puts the view back centred on the origin.
 */
package com.dratelor.adddevice;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dratelor.base.utils.MyLog;

import java.util.ArrayList;

public class SearchAnimation {
	private Context mContext;
	private Display display;
	/**
	 * Set by start and cleared by cancel, so cancel does nothing unless start has run with a
	 * non-null view.
	 */
	private boolean isAnimating;
	private View animview;

	private final long DURATION = 2000;

	private final int ILLEGAL_POSITION = -1;

	/**
	 * The circle centre is kept so that cancel can return the view there.
	 */
	private int originX;
	private int originY;
	ArrayList<CPoint> pointList = new ArrayList<CPoint>();

	private float[] xs;
	private float[] ys;
	private AnimatorSet circleAnim = new AnimatorSet();

	private class CPoint {
		float x;
		float y;

		public CPoint() {
			x = 0;
			y = 0;
		}

		public CPoint(float x, float y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public String toString() {
			return String.format("(x=%f,y=%f", x, y);
		}
	}

	public SearchAnimation(Context context) {
		mContext = context;
		display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		isAnimating = false;
	}

	public void start(View animview) {
		// By default the circle is centred on the display; a 1080-pixel-wide display gives centerX
		// 540 and radius 540 / 4 = 135.
		int centerX = display.getWidth() / 2;
		int centerY = display.getHeight() / 2;
		int radius = centerX / 4;
		start(animview, centerX, centerY, radius);
	}

	public void start(View animview, int centerX, int centerY, int radius) {
		if (animview == null) {
			return;
		}

		isAnimating = true;
		this.animview = animview;
		originX = centerX;
		originY = centerY;
		createList(centerX, centerY, radius);

		ValueAnimator valueAnimatorX = ValueAnimator.ofFloat(xs);
		valueAnimatorX.setDuration(DURATION);
		valueAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
		valueAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 利用ValueAnimator获取x和y,更新相关的视图
				float x = (Float) animation.getAnimatedValue();
				View view = SearchAnimation.this.animview;
				// The point is the view's centre, so half the width is subtracted; a result below
				// 0 is clamped to 0.
				view.setX(x - view.getWidth() / 2 > 0 ? x - view.getWidth() / 2 : 0);
			}
		});

		ValueAnimator valueAnimatorY = ValueAnimator.ofFloat(ys);
		valueAnimatorY.setDuration(DURATION);
		valueAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
		valueAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 利用ValueAnimator获取x和y,更新相关的视图
				float y = (Float) animation.getAnimatedValue();
				View view = SearchAnimation.this.animview;
				view.setY(y - view.getHeight() / 2 > 0 ? y - view.getHeight() / 2 : 0);
				// The redraw is requested from the y listener only, after both coordinates of a
				// frame have been set.
				view.invalidate();
			}
		});
		circleAnim.play(valueAnimatorX).with(valueAnimatorY);
		circleAnim.start();
	}

	public void cancel() {
		if (!isAnimating) {
			return;
		}
		MyLog.fmt("originX %d,originalY %d", originX, originY);
		// The view is moved back to the centre, with the same half-size offset and clamping used
		// while animating.
		int x = originX - animview.getWidth() / 2;
		int y = originY - animview.getHeight() / 2;
		animview.setX(x > 0 ? x : 0);
		animview.setY(y > 0 ? y : 0);
		circleAnim.cancel();
		isAnimating = false;
	}

	private void createList(int originX, int originY, int r) {
		pointList.clear();
		// y grows with cos, and screen y points down, so the path goes bottom, right, top, left.
		for (double angle = 0; angle <= 2 * Math.PI; angle += Math.PI / 10) {
			CPoint point = new CPoint(originX, originY);
			point.x += Math.sin(angle) * r;
			point.y += Math.cos(angle) * r;
			pointList.add(point);
		}
		// The arrays are rebuilt on each call, so a second start uses the new centre and radius.
		xs = new float[pointList.size()];
		ys = new float[pointList.size()];
		for (int i = 0; i < pointList.size(); i++) {
			xs[i] = pointList.get(i).x;
			ys[i] = pointList.get(i).y;
		}
	}

}
