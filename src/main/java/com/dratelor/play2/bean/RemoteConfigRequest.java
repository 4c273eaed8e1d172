package com.dratelor.play2.bean;

/**
 * A remote-config request to a device (sent as JSON): the method, the signed user and empty error/result blocks.
 */
public class RemoteConfigRequest {
	private String method;
	private DeviceUser user;
	private Object error;
	private Object result;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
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
}
