package com.dratelor.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;

/**
 * One request to the account SDK: onWork runs on a worker thread (RequestHandler.execute). The
 * work failed when the SDK's last error is not 0; the listener then gets onError(code, message).
 * Otherwise it gets the result as text: numbers and booleans as their value, objects and arrays
 * as JSON. With setUseCache(true) the JSON answer is kept under the task key, used as the cache
 * type says.
 */
public class RequestBuilder<T> implements Runnable {

    /** The cached data answers and no request runs; without cached data the request runs. */
    public static final int CACHE_FIRST = 0;
    /** The cached data answers at once, then the request answers again. */
    public static final int CACHE_THEN_REQUEST = 1;
    /** The request answers; when it fails, the cached data answers instead. */
    public static final int REQUEST_ELSE_CACHE = 2;

    private static final String TAG = "RequestBuilder";
    private static final String CACHE_PREFIX = "request_cache_";

    private final String mTaskKey;
    private final ResponseListener mListener;
    private final OnRequestListener<T> mWork;
    private boolean mUseCache;
    private int mCacheType = CACHE_FIRST;

    public interface OnRequestListener<T> {
        T onWork();
    }

    public RequestBuilder(String taskKey, ResponseListener listener, OnRequestListener<T> work) {
        mTaskKey = taskKey;
        mListener = listener;
        mWork = work;
    }

    public void setUseCache(boolean useCache) {
        mUseCache = useCache;
    }

    public void setUseCacheType(int cacheType) {
        mCacheType = cacheType;
    }

    String getTaskKey() {
        return mTaskKey;
    }

    ResponseListener getListener() {
        return mListener;
    }

    @Override
    public void run() {
        String cached = mUseCache ? MySharedPreference.getString(CACHE_PREFIX + mTaskKey) : null;
        boolean hasCache = !TextUtils.isEmpty(cached);
        if (hasCache && mCacheType != REQUEST_ELSE_CACHE) {
            answer(cached, true, mCacheType == CACHE_FIRST);
            if (mCacheType == CACHE_FIRST) {
                return;
            }
        }

        T result = null;
        int code;
        try {
            result = mWork.onWork();
            code = JacJni.getInstance().getLastErrorCode();
        } catch (RuntimeException e) {
            MyLog.e(TAG, mTaskKey + ": " + e);
            code = Error.REQUEST_FAILED;
        }

        if (code == 0) {
            boolean isJson = result != null && !(result instanceof Number
                    || result instanceof Boolean || result instanceof String);
            String data = isJson ? JSON.toJSONString(result) : String.valueOf(result);
            if (mUseCache && isJson) {
                MySharedPreference.putString(CACHE_PREFIX + mTaskKey, data);
            }
            answer(data, isJson, true);
        } else if (hasCache && mCacheType == REQUEST_ELSE_CACHE) {
            answer(cached, true, true);
        } else {
            final int errorCode = code;
            RequestHandler.post(mTaskKey, true, new Runnable() {
                @Override
                public void run() {
                    mListener.onError(errorCode, Error.getErrorMsg(errorCode));
                }
            });
        }
    }

    private void answer(String data, final boolean isJson, boolean last) {
        if (mListener instanceof ResponseExtendListener) {
            data = ((ResponseExtendListener) mListener).processOriginData(data, isJson);
        }
        final String finalData = data;
        RequestHandler.post(mTaskKey, last, new Runnable() {
            @Override
            public void run() {
                mListener.onSuccess(finalData, isJson);
            }
        });
    }
}
