/*
 * Base callback for HttpBuilder.execute: onBefore and onAfter do nothing by default, while
 * subclasses must implement the response and error handlers.
 */
package com.quavavia.sdklib.utils.network.callback;

import com.quavavia.sdklib.utils.network.request.Call;
import com.quavavia.sdklib.utils.network.request.Request;

/**
 * 网络请求回调，全部在主线程执行：onBefore，然后 onResponse 或 onError，最后 onAfter
 */
public abstract class Callback<T> {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public abstract void onResponse(T response);

    public abstract void onError(Call call, Exception e);
}
