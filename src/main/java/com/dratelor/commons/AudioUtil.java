package com.dratelor.commons;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.dratelor.base.utils.MyLog;
import com.dratelor.modularization.MainApplicationLogic;

/**
 * Plays the app's voice prompts from its assets, one at a time.
 */
public class AudioUtil {
	private static final String TAG = "AudioUtil";
	private static AudioUtil instance;
	private MediaPlayer mPlayer;

	public static synchronized AudioUtil getInstance() {
		if (instance == null) {
			instance = new AudioUtil();
		}
		return instance;
	}

	/** Stops the prompt that is playing, then plays the asset at path. */
	public synchronized void playSoundOfAsset(String path) {
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		try (AssetFileDescriptor fd = MainApplicationLogic.getInstance().getApplication().getAssets().openFd(path)) {
			mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			MyLog.e(TAG, "cannot play " + path + ": " + e);
		}
	}
}
