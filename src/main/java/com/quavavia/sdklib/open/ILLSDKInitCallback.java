/*
 * One callback with the init result code and message; any code other than 1 is a failure.
 */
package com.quavavia.sdklib.open;

/**
 * 初始化回调，code 为1表示成功
 */
public interface ILLSDKInitCallback {
    void onInitResponse(int code, String msg);
}
