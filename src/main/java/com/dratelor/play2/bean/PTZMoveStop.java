package com.dratelor.play2.bean;

/**
 * Request to stop a PTZ move (ptz_move_stop).
 */
public class PTZMoveStop {
	private String method;
	private PtzStopParam param;
	private DeviceUser user;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public PtzStopParam getParam() {
		return param;
	}

	public void setParam(PtzStopParam param) {
		this.param = param;
	}

	public DeviceUser getUser() {
		return user;
	}

	public void setUser(DeviceUser user) {
		this.user = user;
	}

	public static class PtzStopParam {
		private int channelid;

		public int getChannelid() {
			return channelid;
		}

		public void setChannelid(int channelid) {
			this.channelid = channelid;
		}
	}
}
