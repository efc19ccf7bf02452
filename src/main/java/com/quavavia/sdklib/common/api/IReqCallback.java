/*
 * Four callbacks for one request; the result arrives either as a raw string through onResponse or
 * as onError with the flag described above.
 */
package com.quavavia.sdklib.common.api;

/**
 * 请求回调；onError(false) 表示本地检查未通过，onError(true) 表示请求失败
 */
public interface IReqCallback {
    void onBefore();

    void onAfter();

    void onError(boolean isNetworkError);

    void onResponse(String data);
}
