// Stand-in for the native account SDK's callback interface: the SDK hands its session cache to WriteCache.
package com.dratelor.acct;

public interface EventHandler {
    void WriteCache(String jsonString);
}
