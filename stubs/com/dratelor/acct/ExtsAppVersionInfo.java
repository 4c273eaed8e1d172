// Stand-in for the native account SDK's struct ExtsAppVersionInfo (an app update; the stand-in server holds none).
package com.dratelor.acct;

public class ExtsAppVersionInfo {
}
