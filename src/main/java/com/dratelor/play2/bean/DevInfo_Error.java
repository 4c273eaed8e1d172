package com.dratelor.play2.bean;

import java.io.Serializable;

/**
 * The "error" block of a device's remote-config reply; errorcode 0 is success.
 */
public class DevInfo_Error implements Serializable {
    private int errorcode;
    private String message;

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
