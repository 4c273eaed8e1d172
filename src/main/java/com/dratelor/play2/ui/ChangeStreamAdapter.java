package com.dratelor.play2.ui;

import android.content.Context;

import com.jovetech.CloudSee.play2.R;

/**
 * The stream grid of the portrait panel: the stream list rows over R.array.array_stream.
 */
public class ChangeStreamAdapter extends StreamAdapter {

	public ChangeStreamAdapter(Context context) {
		super(context);
		setData(context.getResources().getStringArray(R.array.array_stream), null);
	}
}
