/*
 * Generic envelope for a device reply: the method name, an ErrorBean, and a result whose type R
 * each subclass fixes, as DevInfo_SdCard does with its ResultBean. R is not bound to Serializable,
 * so serializing a reply whose result isn't serializable would fail.
 */
package com.dratelor.play2.bean;

import java.io.Serializable;

/**
 * A device's reply to a remote-config request: its method, error (errorcode 0 is success) and
 * result.
 */
public class DevInfo_Reply<R> implements Serializable {
    private String method;
    private ErrorBean error;
    private R result;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public ErrorBean getError() {
        return error;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    public R getResult() {
        return result;
    }

    public void setResult(R result) {
        this.result = result;
    }

    /**
     * errorcode is an int here, unlike the String errorcode in DevSetCallBack; when it is left
     * unset it stays 0, which reads as success.
     */
    public static class ErrorBean implements Serializable {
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
}
