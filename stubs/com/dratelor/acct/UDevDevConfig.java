// Stand-in for the native account SDK's struct UDevDevConfig (new settings of a device; null fields stay).
package com.dratelor.acct;

public class UDevDevConfig {
    public String szUser;
    public String szPwd;
    public String szDnick;
}
