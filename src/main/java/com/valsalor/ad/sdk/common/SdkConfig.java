/*
 * Process-wide static settings read by the API layer: AdApi takes the context, app id and flag for
 * each init request, and AdSdkManager builds the resolution string from the screen size. Nothing
 * is set here; fields stay null or 0 until their setters run, so an unset size gives a resolution
 * of 0x0.
 */
package com.valsalor.ad.sdk.common;

import android.content.Context;

public class SdkConfig {
    private static Context context;
    private static int screenWidth;
    private static int screenHeight;
    private static String appId;
    private static String flag;


    public static void setContext(Context contextPara) {
        context = contextPara;
    }

    public static Context getContext() {
        return context;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appIdPara) {
        appId = appIdPara;
    }

    public static String getFlag() {
        return flag;
    }

    public static void setFlag(String flagPara) {
        flag = flagPara;
    }
}
