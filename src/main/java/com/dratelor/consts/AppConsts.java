package com.dratelor.consts;

import android.os.Environment;

import com.dratelor.person.consts.OEMConsts;

import java.io.File;

public class AppConsts {

	/** The app's folder on the shared storage. */
	public static final String APP_PATH = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + OEMConsts.OEM_NAME + File.separator;

	/** Where the account SDK writes its log. */
	public static final String LOG_ACCOUNT_PATH = APP_PATH + "log" + File.separator + "account" + File.separator;
}
