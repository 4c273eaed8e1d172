package com.dratelor.play2.bean;

/**
 * One recording on the device's SD card, as listed by the remote file query (callback 227).
 */
public class RemoteVideo {
	/** length in ms */
	public int duration;
	public String fileName;
	/** path on the device, handed back to play and download */
	public String filePath;
	public int fileSize;
	/** rec_type: the ASCII code of the kind letter */
	public int fileType;
	/** HH:mm:ss */
	public String remoteStartTime;
	public String remoteEndTime;
	/** one letter: A alarm, M motion, T time, N normal, I intelligent, D disconnect */
	public String remoteKind;
	/** sort key, HH:mm:ss */
	public String remoteDate;
	public boolean hasDownloaded;
}
