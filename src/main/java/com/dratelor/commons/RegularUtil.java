package com.dratelor.commons;

/** Device number and name rules. */
public class RegularUtil {

	/**
	 * Whether a cloud number belongs to a 2.0 ("Oct") protocol device: group letters followed by a
	 * number of 9 or more digits. 1.0 devices have up to 8 digits.
	 */
	public static boolean isOctDev(String guid) {
		return guid != null && guid.matches("[A-Za-z]+\\d{9,}");
	}

	/** A nickname has 1 to 20 letters, digits, spaces, '_' or '-'. */
	public static boolean checkDevNickName(String name) {
		return name != null && name.matches("[\\p{L}\\p{N}_\\- ]{1,20}");
	}

	/** A device password has 6 to 16 letters, digits or symbols, without spaces. */
	public static boolean checkAddDevPwd(String pwd) {
		return pwd != null && pwd.matches("\\S{6,16}");
	}
}
