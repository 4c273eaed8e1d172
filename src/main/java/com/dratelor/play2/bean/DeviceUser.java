package com.dratelor.play2.bean;

/**
 * The "user" block of a device remote-config request: name and digest of name + method + password.
 */
public class DeviceUser {
	private String name;
	private String digest;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}
}
