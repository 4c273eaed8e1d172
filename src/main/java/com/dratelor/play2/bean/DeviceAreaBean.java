/*
 * Plain request holder with a method name and untyped user and param slots, so any object can be
 * placed in them. It does not extend RemoteConfigRequest and has no error or result fields.
 */
package com.dratelor.play2.bean;

/**
 * Request for the device's region (dev_get_region_info / dev_set_region_info).
 */
public class DeviceAreaBean {
    private String method;
    private Object user;
    private Object param;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Object getUser() {
        return user;
    }

    public void setUser(Object user) {
        this.user = user;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }
}
