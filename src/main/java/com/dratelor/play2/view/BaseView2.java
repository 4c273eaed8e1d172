/*
 * Base for custom views that routes every constructor into one abstract init hook and offers a
 * measuring helper.
 */
package com.dratelor.play2.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 基类绘图继承视图
 */
public abstract class BaseView2 extends View {

	public BaseView2(Context context) {
		// The shorter constructors chain into the three-argument one, so init runs once per
		// construction. defStyleRes is 0 unless the API 21 constructor is used.
		this(context, null);
	}

	public BaseView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// init runs inside the superclass constructor, before a subclass's own field initializers,
		// so it must not rely on them.
		init(context, attrs, defStyleAttr, 0);
	}

	@TargetApi(21)
	public BaseView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs, defStyleAttr, defStyleRes);
	}


	/**
	 * Differs from View.getDefaultSize only under AT_MOST, where it keeps the smaller of size and
	 * the limit. With size 100: AT_MOST 80 gives 80, AT_MOST 120 gives 100, EXACTLY 120 gives 120,
	 * and UNSPECIFIED gives 100.
	 */
	protected static int getDefaultSize2(int size, int measureSpec) {
		int result = size;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			result = size;
			break;

		case MeasureSpec.AT_MOST:
			result = Math.min(size, specSize);
			break;

		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}
		return result;
	}

	protected abstract void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes);

}
