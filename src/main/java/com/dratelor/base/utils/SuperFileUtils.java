package com.dratelor.base.utils;

import com.dratelor.commons.FileUtil;

public class SuperFileUtils {

	/** Creates the folder and its parents; true if it exists afterwards. */
	public static boolean createDirectory(String path) {
		return FileUtil.createDirectory(path);
	}
}
