package com.dratelor.base.utils;

import java.io.File;

public class SuperFileUtils {

	/** Creates the folder and its parents; true if it exists afterwards. */
	public static boolean createDirectory(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
