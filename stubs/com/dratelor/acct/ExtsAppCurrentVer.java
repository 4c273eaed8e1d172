// Stand-in for the native account SDK's struct ExtsAppCurrentVer (the app version that asks for an update).
package com.dratelor.acct;

public class ExtsAppCurrentVer {
    public String product;
    public int language;
    public int currentVersion;
    public int clientType;
}
