// Stand-in for the native account SDK's struct ExtsPortalCurrentVer (the app asking for its start ad).
package com.dratelor.acct;

public class ExtsPortalCurrentVer {
    public String product;
    public int currentVersion;
    public int clientType;
    public int language;
    public int picSize;
}
