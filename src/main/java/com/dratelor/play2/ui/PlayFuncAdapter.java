package com.dratelor.play2.ui;

import android.content.Context;

import com.jovetech.CloudSee.play2.R;

/**
 * The play functions grid (sound, capture, record, stream, talk, PTZ, playback, settings). The
 * sound and record icons show whether they are on.
 */
public class PlayFuncAdapter extends MutiScreenAdapter {

	private boolean soundOpen;
	private boolean recordOpen;

	public PlayFuncAdapter(Context context) {
		super(context);
	}

	public void setSoundOpen(boolean soundOpen) {
		this.soundOpen = soundOpen;
	}

	public void setRecordOpen(boolean recordOpen) {
		this.recordOpen = recordOpen;
	}

	@Override
	protected int imgIdAt(int position) {
		if (position == 0 && soundOpen) {
			return R.drawable.ic_sound_on_hor;
		} else if (position == 2 && recordOpen) {
			return R.drawable.ic_recording;
		}
		return super.imgIdAt(position);
	}
}
