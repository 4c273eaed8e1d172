package com.dratelor.play.ui;

import android.view.View;

import java.util.List;

/**
 * The playback control bar's pages, as on the newer screens.
 */
public class PlaybackViewPagerAdapter extends com.dratelor.play2.ui.PlaybackViewPagerAdapter {

	public PlaybackViewPagerAdapter(List<View> views) {
		super(views);
	}
}
