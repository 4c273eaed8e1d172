/*
 * Holds a user's name, password, phone and e-mail as plain fields read and written through getters
 * and setters.
 */
package com.dratelor.bean;

/** A signed-in user as saved by UserUtil for the next start. */
public class User {

	private String userName;
	private String userPwd;
	private String userPhone;
	private String userEmail;

	public User() {
	}

	/**
	 * Sets only name and password, so phone and e-mail stay null until their setters run; the
	 * empty constructor leaves all four null.
	 */
	public User(String userName, String userPwd) {
		this.userName = userName;
		this.userPwd = userPwd;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
}
