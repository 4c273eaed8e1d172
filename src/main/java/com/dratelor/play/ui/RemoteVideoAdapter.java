package com.dratelor.play.ui;

import android.content.Context;

/**
 * The recordings list, as on the newer screens.
 */
public class RemoteVideoAdapter extends com.dratelor.play2.ui.RemoteVideoAdapter {

	public RemoteVideoAdapter(Context context) {
		super(context);
	}
}
