// Stand-in for the native account SDK's struct AcctProperty (the signed-in account's profile).
package com.dratelor.acct;

public class AcctProperty {
    public String szAid;
    public String szNickname;
    public String szPhone;
    public String szMail;
    public String szUserId;
}
