/*
 * Plain holder of debug settings: two int switches for logging and request debugging, an alternate
 * request URL and an app id. toString prints every field, strings in single quotes, for logging.
 */
package com.quavavia.sdklib.comm.bean;

/**
 * 调试助手提供的调试配置
 */
public class DebugInfo {
    /**
     * Int switches rather than booleans; both stay 0 until set.
     */
    private int logDebug;
    private int reqDebug;
    private String reqDebugUrl;
    private String appid;

    public int getLogDebug() {
        return logDebug;
    }

    public void setLogDebug(int logDebug) {
        this.logDebug = logDebug;
    }

    public int getReqDebug() {
        return reqDebug;
    }

    public void setReqDebug(int reqDebug) {
        this.reqDebug = reqDebug;
    }

    public String getReqDebugUrl() {
        return reqDebugUrl;
    }

    public void setReqDebugUrl(String reqDebugUrl) {
        this.reqDebugUrl = reqDebugUrl;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    @Override
    public String toString() {
        // With only logDebug set to 1 this prints DebugInfo{logDebug=1, reqDebug=0,
        // reqDebugUrl='null', appid='null'}.
        return "DebugInfo{" +
               "logDebug=" + logDebug +
               ", reqDebug=" + reqDebug +
               ", reqDebugUrl='" + reqDebugUrl + '\'' +
               ", appid='" + appid + '\'' +
               '}';
    }
}
