package com.dratelor.modularization;

import android.content.Context;
import android.content.Intent;

import com.dratelor.play2.ui.JVAlarmPlayActivity;

/**
 * The app's ways into the play screens.
 */
public class PlayBridgeUtil {

	/** Plays an alarm clip of the device's SD card (videoPath) on a connected window. */
	public static void jumpAlarmPlay2(Context activity, int windowIndex, int channelNo,
			String videoPath, String alarmTime, boolean supportVIFrame, String title) {
		Intent intent = new Intent(activity, JVAlarmPlayActivity.class);
		intent.putExtra("acBuffStr", videoPath);
		intent.putExtra("alarmTime", alarmTime);
		intent.putExtra("title", title);
		intent.putExtra("indexOfChannel", windowIndex);
		intent.putExtra("channelOfChannel", channelNo);
		intent.putExtra("isSupportVIFrame", supportVIFrame);
		activity.startActivity(intent);
	}
}
