// Stand-in for the native account SDK's struct UDevAddDevResult (the result of adding one device).
package com.dratelor.acct;

public class UDevAddDevResult {
    public String szGuid;
    public int nResult;
}
