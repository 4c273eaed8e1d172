/*
 * A plain ProgressBar subclass with the two usual constructors, so code and layouts can create it
 * by this class name.
 */
package com.dratelor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading spinner.
 */
public class GifView extends ProgressBar {

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
