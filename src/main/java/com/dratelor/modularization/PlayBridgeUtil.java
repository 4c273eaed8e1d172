package com.dratelor.modularization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.play2.ui.JVAlarmPlayActivity;
import com.dratelor.play2.ui.JVPlayActivity;

import java.util.HashMap;
import java.util.Map;

/** Hands the main module's settings and jumps to the play module. The jump bodies come with the screens they open (README). */
public class PlayBridgeUtil {

	/** Stores each "true"/"false" play setting where the play module reads it. */
	public static void doPlaySettings(Context context, HashMap<String, String> settings) {
		for (Map.Entry<String, String> entry : settings.entrySet()) {
			MySharedPreference.putBoolean(entry.getKey(), Boolean.parseBoolean(entry.getValue()));
		}
	}

	/** Opens the live play screen on a device (index in DeviceUtil's list, -99 the AP device) and channel (0 up). */
	public static void jumpNewPlay(Context context, int deviceIndex, int channelIndex, boolean isConnectAll) {
		for (int i = 0; deviceIndex == -99 && i < DeviceUtil.getDeviceList().size(); i++) {
			if (DeviceUtil.getDeviceList().get(i).isApDevice()) {
				deviceIndex = i;
				channelIndex = 0;
			}
		}
		Intent intent = new Intent(context, JVPlayActivity.class);
		intent.putExtra("deviceIndex", deviceIndex);
		intent.putExtra("channelIndex", channelIndex);
		intent.putExtra("isConnectAll", isConnectAll);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Plays an alarm clip of an older-protocol device's SD card (videoPath) on a connected window. */
	public static void jumpAlarmPlay(Context context, int windowIndex, int channelNo, String videoPath,
			String alarmTime, String title) {
		Intent intent = new Intent(context, com.dratelor.play.ui.JVRemotePlayActivity.class);
		intent.putExtra("isAlarm", true);
		intent.putExtra("acBuffStr", videoPath);
		intent.putExtra("alarmTime", alarmTime);
		intent.putExtra("indexOfChannel", windowIndex);
		intent.putExtra("channelOfChannel", channelNo);
		context.startActivity(intent);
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
