/*
 * Immutable pair of failure codes; the one-argument constructor sets httpCode to 0.
 */
package com.quavavia.sdklib.utils.network.request;

/**
 * 请求失败信息：code 为SDK错误码(10:设备配置信息缺失)，httpCode 为HTTP状态码(没有时为0)
 */
public class Call {
    private final int code;
    private final int httpCode;

    public Call(int code) {
        this(code, 0);
    }

    public Call(int code, int httpCode) {
        this.code = code;
        this.httpCode = httpCode;
    }

    public int getCode() {
        return code;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
