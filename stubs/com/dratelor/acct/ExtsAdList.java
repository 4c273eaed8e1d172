// Stand-in for the native account SDK's struct ExtsAdList (the ads for the app; the stand-in server holds none).
package com.dratelor.acct;

public class ExtsAdList {
}
