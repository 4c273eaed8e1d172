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
}
