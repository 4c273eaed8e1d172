/*
 * Brand constants for the build; OEM_NAME is the app's folder name on shared storage.
 */
package com.dratelor.person.consts;

public class OEMConsts {

	public static final String OEM_NAME = "Dratelor";

	public static final boolean BOOLEAN_CHINA_SEVICE = false;

	public static final boolean BOOLEAN_BIND_PHONE = true;

	public static final boolean BOOLEAN_DEVICE_F_HELPER = false;
}
