package com.dratelor.play2.bean;

/**
 * Request to stop focus/iris (ptz_fi_stop).
 */
public class PTZFocusStop {
	private String method;
	private FocusStopParam param;
	private DeviceUser user;
	private Object error;
	private Object result;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public FocusStopParam getParam() {
		return param;
	}

	public void setParam(FocusStopParam param) {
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

	public static class FocusStopParam {
		private int channelid;

		public int getChannelid() {
			return channelid;
		}

		public void setChannelid(int channelid) {
			this.channelid = channelid;
		}
	}
}
