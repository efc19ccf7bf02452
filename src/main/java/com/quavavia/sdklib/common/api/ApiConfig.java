/*
 * Holds the init URL that AccountApi.initSdk uses when LLLog.DBG_F_REQ is set.
 */
package com.quavavia.sdklib.common.api;

public class ApiConfig {
    public static String initUrl = "http://192.168.254.250/api/init";
}
