/*
 * Builds its screen in code with no layout file: a vertical list holding the "title" extra as an
 * 18 sp heading above the "method" extra, with that title also set as the window title.
 */
package com.dratelor.play2.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Why a connection failed: the failure's title and what to do (extras "title" and "method").
 */
public class JVPlayFaildReasonActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Padding is in pixels, not dp.
		layout.setPadding(24, 24, 24, 24);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("title"));
		title.setTextSize(18);
		TextView method = new TextView(this);
		method.setText(getIntent().getStringExtra("method"));
		layout.addView(title);
		layout.addView(method);
		setContentView(layout);
	}
}
