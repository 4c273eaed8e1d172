// Stand-in for the native account SDK's struct ExtsDevUpdateInfo (firmware for a device; the stand-in server holds none).
package com.dratelor.acct;

public class ExtsDevUpdateInfo {
}
