package com.dratelor.play2.bean;

/**
 * Request to start focus/iris (ptz_fi_start).
 */
public class PTZFocusStart {
	private String method;
	private PtzFocusParam param;
	private DeviceUser user;
	private Object error;
	private Object result;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public PtzFocusParam getParam() {
		return param;
	}

	public void setParam(PtzFocusParam param) {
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

	public static class PtzFocusParam {
		private int channelid;
		private int focusFar;
		private int irisOpen;

		public int getChannelid() {
			return channelid;
		}

		public void setChannelid(int channelid) {
			this.channelid = channelid;
		}

		public int getFocusFar() {
			return focusFar;
		}

		public void setFocusFar(int focusFar) {
			this.focusFar = focusFar;
		}

		public int getIrisOpen() {
			return irisOpen;
		}

		public void setIrisOpen(int irisOpen) {
			this.irisOpen = irisOpen;
		}
	}
}
