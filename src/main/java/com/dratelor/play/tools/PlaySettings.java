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
}
