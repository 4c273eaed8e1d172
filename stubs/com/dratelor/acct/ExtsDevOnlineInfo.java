// Stand-in for the native account SDK's struct ExtsDevOnlineInfo (a device's online state).
package com.dratelor.acct;

public class ExtsDevOnlineInfo {
    public String szGuid;
    public int nOnline;
}
