// Stand-in for the native account SDK's struct UDevAddDev (a device to add).
package com.dratelor.acct;

public class UDevAddDev {
    public String szGuid;
    public String szUser;
    public String szPwd;
    public int nChSum;
    public String szDnick;
}
