package com.dratelor.play2.tools;

/**
 * The digest a device checks in a remote-config request: MD5 of user name + method + password.
 */
public class DigestUtil {

	public static String createDigest(String source) {
		return MD5Util.encrypt(source);
	}
}
