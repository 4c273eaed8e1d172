package com.dratelor.play2.bean;

/**
 * Device properties sent with a connection: password level and whether a change is forced.
 */
public class Props {
	private int bForceModify;
	private int passwdLevel;

	public int getbForceModify() {
		return bForceModify;
	}

	public void setbForceModify(int bForceModify) {
		this.bForceModify = bForceModify;
	}

	public int getPasswdLevel() {
		return passwdLevel;
	}

	public void setPasswdLevel(int passwdLevel) {
		this.passwdLevel = passwdLevel;
	}
}
