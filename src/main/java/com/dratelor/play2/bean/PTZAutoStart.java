/*
 * Extends RemoteConfigRequest, which supplies the method and user, with a free-text comments field
 * and a param made of a channel id and a speed.
 */
package com.dratelor.play2.bean;

/**
 * Request to toggle PTZ auto cruise (ptz_auto).
 */
public class PTZAutoStart extends RemoteConfigRequest {
	private String comments;
	private PtzAutoParam param;

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public PtzAutoParam getParam() {
		return param;
	}

	public void setParam(PtzAutoParam param) {
		this.param = param;
	}

	/**
	 * The speed is stored as given, with no bounds checked here.
	 */
	public static class PtzAutoParam {
		private int channelid;
		private int speed;

		public int getChannelid() {
			return channelid;
		}

		public void setChannelid(int channelid) {
			this.channelid = channelid;
		}

		public int getSpeed() {
			return speed;
		}

		public void setSpeed(int speed) {
			this.speed = speed;
		}
	}
}
