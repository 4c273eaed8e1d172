package com.dratelor.commons;

import android.app.Application;
import android.content.pm.PackageManager;

import com.dratelor.modularization.MainApplicationLogic;

public class CommonUtil {

	/** The app's version name from its manifest; empty when it has none. */
	public static String getVersionName() {
		Application app = MainApplicationLogic.getInstance().getApplication();
		try {
			String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** A mobile number: 11 digits starting with 1. */
	public static boolean isMobileFormatLegal(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	public static boolean isEmailFormatLegal(String mail) {
		return mail != null && mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
