// Stand-in for the native account SDK's struct UDevDevProperty (one device of the account's device list).
package com.dratelor.acct;

public class UDevDevProperty {
    public String szGuid;
    public String szUser;
    public String szPwd;
    public String szDnick;
    public int nChSum;
    /** 3 camera (IPC), 5 recorder (NVR) */
    public int nDevType;
}
