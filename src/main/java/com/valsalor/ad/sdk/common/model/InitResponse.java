/*
 * Mutable holder filled field by field by InitResponseParser and read by AdSdkManager, where code
 * 1 means the token is stored.
 */
package com.valsalor.ad.sdk.common.model;

/**
 * 广告系统初始化接口返回信息实体
 */
public class InitResponse {
    private int code;
    private String message;
    private String token;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The abbreviated labels map tk to the token, c to the code and m to the message; AdSdkManager
     * writes this string to the log.
     */
    @Override
    public String toString() {
        return "ad it rp{" +
                "tk='" + token + '\'' +
                ", c=" + code +
                ", m='" + message + '\'' +
                '}';
    }
}
