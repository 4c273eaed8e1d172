/*
 * Base for custom-drawn views that keeps the view's size, centre point and shorter side in
 * protected fields for subclasses to draw with.
 */
package com.dratelor.play2.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 基类绘图继承视图
 */
public abstract class BaseView extends View {

	// 视图宽高
	protected int mWidth, mHeight;
	// 视图中心点坐标
	protected Point centerPoint;
	// 视图宽高中最小值
	protected int minWH;

	@TargetApi(21)
	public BaseView(Context context, @Nullable AttributeSet attrs,
					int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public BaseView(Context context, @Nullable AttributeSet attrs,
					int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public BaseView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseView(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// These fields are set only once layout reports a size, so centerPoint is null before
		// then. For a 300 by 200 view, minWH is 200 and the centre is (150, 100).
		mWidth = w;
		mHeight = h;
		minWH = Math.min(w, h);
		centerPoint = new Point(mWidth / 2, mHeight / 2);
	}

}
