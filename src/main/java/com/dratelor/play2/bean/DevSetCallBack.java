/*
 * Holds a device reply in one fixed shape: the method name, an ErrorBean whose errorcode is a
 * String, and a ResultBean that carries only movespeed. Unlike DevInfo_Reply it is neither generic
 * nor Serializable.
 */
package com.dratelor.play2.bean;

/**
 * A device's reply to a remote-config request: method, error and result.
 */
public class DevSetCallBack {
    private String method;
    private ErrorBean error;
    private ResultBean result;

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

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ErrorBean {
        /**
         * Held as a String, so it is compared as text rather than as an int as in DevInfo_Reply,
         * and it stays null until set.
         */
        private String errorcode;

        public String getErrorcode() {
            return errorcode;
        }

        public void setErrorcode(String errorcode) {
            this.errorcode = errorcode;
        }
    }

    public static class ResultBean {
        /**
         * An int that defaults to 0 when never set, so an absent value can't be told apart from a
         * speed of 0.
         */
        private int movespeed;

        public int getMovespeed() {
            return movespeed;
        }

        public void setMovespeed(int movespeed) {
            this.movespeed = movespeed;
        }
    }
}
