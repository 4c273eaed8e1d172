package com.dratelor.base.utils;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Plays the alarm ring chosen by the user (a file or URL); none when none is chosen.
 */
public class BellMusicUtils {

	private static MediaPlayer sPlayer;

	public static synchronized void songplay(String url) {
		stopMusic();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		sPlayer = new MediaPlayer();
		try {
			sPlayer.setDataSource(url);
			sPlayer.prepare();
			sPlayer.start();
		} catch (IOException | IllegalStateException e) {
			MyLog.e("BellMusicUtils", "ring " + url + ": " + e);
			stopMusic();
		}
	}

	public static synchronized void stopMusic() {
		if (sPlayer != null) {
			sPlayer.release();
			sPlayer = null;
		}
	}
}
