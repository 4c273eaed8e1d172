// Stand-in for the native account SDK's struct ExtsPortalInfo (the start ad; the stand-in server holds none).
package com.dratelor.acct;

public class ExtsPortalInfo {
}
