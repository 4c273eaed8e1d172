package com.dratelor.base.utils;

import android.content.Context;

import com.jovetech.CloudSee.common.R;

/**
 * Readable names of Android permissions, for the texts that ask for them.
 */
public class CommonPermissionUtils {

	private static final CommonPermissionUtils INSTANCE = new CommonPermissionUtils();

	public static CommonPermissionUtils getInstance() {
		return INSTANCE;
	}

	/** The names of {@code perms}, joined with commas; an unknown one by its last name part. */
	public String getNameByPermissionArray(Context context, String[] perms) {
		StringBuilder names = new StringBuilder();
		for (String perm : perms) {
			if (names.length() > 0) {
				names.append(", ");
			}
			if (android.Manifest.permission.RECORD_AUDIO.equals(perm)) {
				names.append(context.getString(R.string.permission_name_record_audio));
			} else {
				names.append(perm.substring(perm.lastIndexOf('.') + 1));
			}
		}
		return names.toString();
	}
}
