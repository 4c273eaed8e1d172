package com.dratelor.play.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The play pager: paging by swipe can be switched off while a window is zoomed or windows change.
 */
public class MyViewPager extends ViewPager {

	private boolean disableSliding;
	private Context context;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDisableSliding(boolean disableSliding) {
		this.disableSliding = disableSliding;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !disableSliding && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !disableSliding && super.onTouchEvent(ev);
	}
}
