package com.dratelor.modularization;

import android.content.Context;
import android.content.Intent;

import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.play2.ui.JVAlarmPlayActivity;

import java.util.HashMap;
import java.util.Map;

/** Hands the main module's settings and jumps to the play module. */
public class PlayBridgeUtil {

	/** Stores each "true"/"false" play setting where the play module reads it. */
	public static void doPlaySettings(Context context, HashMap<String, String> settings) {
		for (Map.Entry<String, String> entry : settings.entrySet()) {
			MySharedPreference.putBoolean(entry.getKey(), Boolean.parseBoolean(entry.getValue()));
		}
	}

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
