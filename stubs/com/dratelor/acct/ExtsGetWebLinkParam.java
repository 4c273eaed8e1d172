// Stand-in for the native account SDK's struct ExtsGetWebLinkParam (the web links asked for).
package com.dratelor.acct;

public class ExtsGetWebLinkParam {
    public int language;
    public String product;
    public String linkNameList;
}
