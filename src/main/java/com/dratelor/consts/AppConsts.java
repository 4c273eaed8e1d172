package com.dratelor.consts;

import android.os.Environment;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.person.consts.OEMConsts;

import java.io.File;

public class AppConsts {

	/** The app's folder on the shared storage. */
	public static final String APP_PATH = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + OEMConsts.OEM_NAME + File.separator;

	/** Where the account SDK writes its log. */
	public static final String LOG_ACCOUNT_PATH = APP_PATH + "log" + File.separator + "account" + File.separator;

	/** Where the camera SDK writes its log. */
	public static final String LOG_CLOUD_PATH = APP_PATH + "log" + File.separator + "cloud" + File.separator;

	/** Newest snapshot of each device for the smart scene, in a folder per guid. */
	public static final String SCENE_PATH = APP_PATH + "scene" + File.separator;

	/** The head images, named after the account's mix user id. */
	public static final String USERCENTER_IMAGE_HEAD = APP_PATH + "head" + File.separator;

	/** The camera SDK's local ports that the settings offer. */
	public static final int defaultPort = 9200;
	public static final int specialPort = 9210;

	/** Alarm pictures fetched from devices: ALARM_IMG_PATH + device + "_" + folder + "/" + file. */
	public static final String ALARM_IMG_PATH = APP_PATH + "alarm" + File.separator;

	/** Names (string resources) of the alarm and the message notification channels; also their notification ids. */
	public static final int CHANNEL_OFFLINE_ALARM_NAME = R.string.notification_alarm;
	public static final int CHANNEL_OFFLINE_AD_NAME = R.string.notification_system;
}
