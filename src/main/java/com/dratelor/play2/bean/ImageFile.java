/*
 * Holds one picture's display name, file name, device path, type, size and time, plus a local
 * path, with no logic beyond storing these values.
 */
package com.dratelor.play2.bean;

/**
 * One snapshot picture on the device, as listed by snap_file_list_get.
 */
public class ImageFile {
	private String showName;
	private String fileName;
	private String filePath;
	private int fileType;
	private int fileSize;
	private String fileTime;
	/**
	 * Separate from filePath, which points to the file on the device; this one names a local copy
	 * and stays null until set.
	 */
	private String fileLocalPath;

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileTime(String fileTime) {
		this.fileTime = fileTime;
	}

	public String getFileLocalPath() {
		return fileLocalPath;
	}

	public void setFileLocalPath(String fileLocalPath) {
		this.fileLocalPath = fileLocalPath;
	}
}
