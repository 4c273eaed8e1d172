package com.dratelor.play2.tools;

import android.view.Surface;

import com.dratelor.Jni;

/**
 * The camera SDK's timeline playback: a day played from a time of day rather than file by file.
 */
public class OctUtil {

	/** Asks for the days of a month with recordings; the answer comes as callback 236. */
	public static void octCheckRemoteDate(int window, int channel, int year, int month) {
		Jni.checkRemoteDate(window, channel, year, month);
	}

	/** Asks for the recordings of a day; the answer comes as callback 227. */
	public static void octCheckRemoteData(int window, int channel, int year, int month, int day) {
		Jni.checkRemoteData(window, channel, year, month, day);
	}

	/** Plays the "yyyy-MM-dd" day from "HH:mm:ss"; I-frame callbacks carry the time of day. */
	public static void octPrecisePlayRemoteFile(int window, int channel, String date, String time) {
		Jni.precisePlayRemoteFile(window, channel, date, time);
	}

	public static void octSeekToTime(int window, String date, String time) {
		Jni.preciseSeek(window, date, time);
	}

	public static void octPreciseSetPlayBackSpeed(int window, int speed) {
		Jni.setPlayBackSpeed(window, speed);
	}

	public static void octPreciseDisPlayBack(int window) {
		Jni.disPlayBack(window);
	}

	public static void octPausePlayBack(int window) {
		Jni.pausePlayBack(window);
	}

	public static void octGoonPlayBack(int window, int speed, Surface surface) {
		Jni.resumeSurface(window, surface);
		Jni.goonPlayBack(window, speed);
	}

	public static void octDownloadFile(int window, String filePath, int type) {
		Jni.downloadFile(window, filePath);
	}

	public static void octCancelDownloadFile(int window) {
		Jni.cancelDownload(window);
	}

	/** Sends a JSON request to the device; the reply comes as callback 225. */
	public static void octRemoteConfig(int window, String json) {
		PlayUtil.octRemoteConfig(window, json);
	}

	/** The dev_get_hwinfo request (device abilities, e.g. bSupportTimePointPlay). */
	public static String devGetHwinfo(int window, String user, String pwd) {
		return SetJsonUtil.dev_get_hwinfo(window, user, pwd);
	}
}
