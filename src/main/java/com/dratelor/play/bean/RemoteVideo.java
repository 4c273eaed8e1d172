package com.dratelor.play.bean;

/**
 * One recording on the SD card of a device that speaks the older protocol: the newer listing's
 * fields and the older file name's parts.
 */
public class RemoteVideo extends com.dratelor.play2.bean.RemoteVideo {
	/** number of the card folder */
	public byte fileDisk;
	/** kind letter */
	public byte fileKind;
	/** "%02d" */
	public String remoteChannel;
}
