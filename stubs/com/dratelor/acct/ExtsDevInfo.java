// Stand-in for the native account SDK's struct ExtsDevInfo (a device asking for firmware).
package com.dratelor.acct;

public class ExtsDevInfo {
}
