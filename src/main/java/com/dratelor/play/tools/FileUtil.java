/*
 * Passes directory creation straight through to the commons FileUtil.
 */
package com.dratelor.play.tools;

public class FileUtil {

	public static boolean createDirectory(String path) {
		return com.dratelor.commons.FileUtil.createDirectory(path);
	}
}
