package com.dratelor.request;

/**
 * The account SDK's error codes (ClientSDK.JAC_GetLastError) and the message shown for each.
 */
public class Error {

    public static final int REQUEST_FAILED = -1;

    // Index i holds the message of code -(i + 1).
    private static final String[] MESSAGES = {
            "Request failed",
            "Not signed in",
            "Service not started",
            "Wrong password",
            "Account does not exist",
            "Account already exists",
            "Wrong or expired security code",
            "Device does not exist",
            "Device already added",
            "Channel does not exist",
            "Channel already exists",
            "Invalid parameter",
    };

    public static String getErrorMsg(int errorCode) {
        int index = -errorCode - 1;
        if (index >= 0 && index < MESSAGES.length) {
            return MESSAGES[index];
        }
        return "Error " + errorCode;
    }
}
