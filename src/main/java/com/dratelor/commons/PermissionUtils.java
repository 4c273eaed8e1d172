package com.dratelor.commons;

import android.app.Activity;
import android.content.pm.PackageManager;

/** Runtime permissions: a missing one is asked for, and the caller tries again later. */
public class PermissionUtils {

	public static boolean checkCameraPermission(Activity activity, String permission) {
		if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		activity.requestPermissions(new String[] { permission }, 0);
		return false;
	}
}
