/*
 * Keeps one shared profile of nickname, phone, mail and mixUserId that any caller reaches through
 * getInstance and updates one field at a time.
 */
package com.dratelor.commons;

/** The signed-in account's profile, as the server last gave it. */
public class AccountUtils {

	/**
	 * Built when the class loads, so getInstance needs no lock and never returns null; every field
	 * starts null until it is set.
	 */
	private static final AccountUtils INSTANCE = new AccountUtils();

	private String nickname;
	private String phone;
	private String mail;
	private String mixUserId;

	public static AccountUtils getInstance() {
		return INSTANCE;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getMixUserId() {
		return mixUserId;
	}

	public void setMixUserId(String mixUserId) {
		this.mixUserId = mixUserId;
	}
}
