package com.dratelor.play2.bean;

/**
 * Request to toggle PTZ auto cruise (ptz_auto).
 */
public class PTZAutoStart {
	private String method;
	private String comments;
	private PtzAutoParam param;
	private DeviceUser user;
	private Object error;
	private Object result;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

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

	public DeviceUser getUser() {
		return user;
	}

	public void setUser(DeviceUser user) {
		this.user = user;
	}

	public Object getError() {
		return error;
	}

	public void setError(Object error) {
		this.error = error;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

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
