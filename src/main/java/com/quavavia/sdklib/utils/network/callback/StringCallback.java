/*
 * Narrows the raw response to String: the Object override casts and forwards, so the body text
 * that HttpBuilder passes arrives in onResponse(String).
 */
package com.quavavia.sdklib.utils.network.callback;

/**
 * 返回字符串的回调；子类重写 onResponse(Object) 或 onResponse(String) 之一
 */
@SuppressWarnings("rawtypes")
public abstract class StringCallback extends Callback {

    @Override
    public void onResponse(Object response) {
        onResponse((String) response);
    }

    public void onResponse(String response) {
    }
}
