package com.dratelor.request;

/**
 * A ResponseListener told first, on the UI thread, that the request starts, and handed the data
 * on the worker thread before onSuccess: what processOriginData returns is what onSuccess gets.
 */
public interface ResponseExtendListener extends ResponseListener {

    void onStart();

    String processOriginData(String originData, boolean isFormatJson);
}
