// Stand-in for the native account SDK's struct UDevDevChannel (one channel of a device).
package com.dratelor.acct;

public class UDevDevChannel {
    public int nChNo;
    public String szChName;
}
