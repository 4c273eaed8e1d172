package com.dratelor.commons;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;

public class CommonUtil {

	/** The app's version name from its manifest; empty when it has none. */
	public static String getVersionName() {
		Application app = ActivityThread.currentApplication();
		try {
			String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
