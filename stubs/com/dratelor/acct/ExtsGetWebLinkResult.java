// Stand-in for the native account SDK's struct ExtsGetWebLinkResult (one web link; the stand-in server holds none).
package com.dratelor.acct;

public class ExtsGetWebLinkResult {
}
