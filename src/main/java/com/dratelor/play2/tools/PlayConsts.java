package com.dratelor.play2.tools;

import android.os.Environment;

import com.dratelor.person.consts.OEMConsts;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Folders on the phone where playback keeps what it saves. Each ends with a separator.
 */
public class PlayConsts {

	private static final String ROOT = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + OEMConsts.OEM_NAME + File.separator;

	/** local recordings made during play */
	public static final String VIDEO_PATH = ROOT + "video" + File.separator;
	/** snapshots taken during play */
	/** scene pictures: SCENE_PATH + fullNo + "/" + channel + ".jpg" */
	public static final String SCENE_PATH = ROOT + "scene" + File.separator;

	public static final String CAPTURE_PATH = ROOT + "capture" + File.separator;
	/** recordings downloaded from the device's SD card */
	public static final String DOWNLOAD_VIDEO_PATH = ROOT + "download" + File.separator;
	/** device pictures saved by the user */
	public static final String DOWNLOAD_CAPTURE_PATH = ROOT + "snap" + File.separator;
	/** device pictures fetched for showing */
	public static final String DOWNLOAD_CAPTURE_CACHE_PATH = ROOT + "snapcache" + File.separator;

	/** A failed link's reason (the device's "msg" key) -> its string id; -1 for a reason not listed. */
	public static final Map<String, Integer> linkFailedMap = new HashMap<String, Integer>() {
		@Override
		public Integer get(Object key) {
			Integer tips = super.get(key);
			return tips == null ? -1 : tips;
		}
	};
}
