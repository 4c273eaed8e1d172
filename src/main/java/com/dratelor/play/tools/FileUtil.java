package com.dratelor.play.tools;

import com.dratelor.base.utils.SuperFileUtils;

public class FileUtil {

	public static boolean createDirectory(String path) {
		return SuperFileUtils.createDirectory(path);
	}
}
