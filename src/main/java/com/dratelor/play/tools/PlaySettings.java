package com.dratelor.play.tools;

/**
 * Play options of this install.
 */
public class PlaySettings {

	private static PlaySettings instance;

	private boolean debugMode;

	public static synchronized PlaySettings getInstance() {
		if (instance == null) {
			instance = new PlaySettings();
		}
		return instance;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	/** One device per play screen, unless "PlayDeviceMode" (several devices) is set. */
	public boolean isSingleDevPlayMode() {
		return !com.dratelor.base.utils.MySharedPreference.getBoolean("PlayDeviceMode", false);
	}

	/** Whether each connection saves a scene picture ("DeviceScene"). */
	public boolean isSceneOn() {
		return com.dratelor.base.utils.MySharedPreference.getBoolean("DeviceScene", false);
	}

	/** The play screen lays out 4, 9 or 16 windows. */
	public boolean isSupportMultiScreen() {
		return true;
	}

	/** Whether an alarm popup vibrates ("AlarmVibrate", on unless switched off). */
	public boolean isAlarmVibrate() {
		return com.dratelor.base.utils.MySharedPreference.getBoolean("AlarmVibrate", true);
	}

	/** Whether an alarm popup rings ("AlarmSound", on unless switched off). */
	public boolean isAlarmSoundOn() {
		return com.dratelor.base.utils.MySharedPreference.getBoolean("AlarmSound", true);
	}

	/** The chosen alarm ring ("songurl"); empty for the built-in sound. */
	public String getAlarmSoundUrl() {
		return com.dratelor.base.utils.MySharedPreference.getString("songurl");
	}
}
