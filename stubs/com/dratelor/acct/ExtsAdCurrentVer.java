// Stand-in for the native account SDK's struct ExtsAdCurrentVer (the app asking for ads).
package com.dratelor.acct;

public class ExtsAdCurrentVer {
    public int language;
    public int clientType;
    public int currentVersion;
    public int supportField;
    public String product;
    public String region;
}
