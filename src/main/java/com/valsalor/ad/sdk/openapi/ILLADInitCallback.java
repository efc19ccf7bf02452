/*
 * A callback with a single method, which receives the init result code, a message and an extra
 * string.
 */
package com.valsalor.ad.sdk.openapi;

/**
 * 广告SDK初始化回调，code 为1表示成功，extend 为返回的token
 */
public interface ILLADInitCallback {
    void onInitResponse(int code, String message, String extend);
}
