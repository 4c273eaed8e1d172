/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lower-case hex characters; encrypt is the same
 * call.
 */
package com.dratelor.play2.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lower-case hex, e.g. the request digest md5(user + method + password). */
public class MD5Util {

	public static String md5(String source) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// %02x formats a Byte as unsigned, so a negative byte such as -1 still gives two
				// digits, ff.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encrypt(String source) {
		return md5(source);
	}
}
