package com.dratelor.commons;

import java.io.File;

/**
 * Local files: folders, names, deletion, the newest picture of a folder.
 */
public class FileUtil {

	public static boolean createDirectory(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** The last segment of a path or URL. */
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/** Deletes the named files of a folder (a null name is skipped). */
	public static void deleteFile(File dir, String[] names) {
		for (String name : names) {
			if (name != null) {
				deleteFile(new File(dir, name));
			}
		}
	}

	/** The newest .jpg or .png of a folder, or "" when it holds none. */
	public static String getLastModifiedImagePath(String dir) {
		File newest = null;
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				String name = f.getName().toLowerCase();
				if ((name.endsWith(".jpg") || name.endsWith(".png"))
						&& (newest == null || f.lastModified() > newest.lastModified())) {
					newest = f;
				}
			}
		}
		return newest == null ? "" : newest.getPath();
	}
}
