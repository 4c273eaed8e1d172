package com.dratelor.request;

/**
 * The answer to one request, on the UI thread: the result as text (JSON for objects and arrays,
 * when isFormatJson is true), or the failing code with its message.
 */
public interface ResponseListener {

    void onSuccess(String data, boolean isFormatJson);

    void onError(int errorCode, String errorMsg);
}
