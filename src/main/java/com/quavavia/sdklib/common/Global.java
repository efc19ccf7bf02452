/*
 * Process-wide state kept in static fields with plain static getters and setters. Values stay at
 * their defaults (null, 0, false) until setup code calls the setters, so readers must run after
 * that setup.
 */
package com.quavavia.sdklib.common;

import android.content.Context;

/**
 * 全局数据：应用上下文、屏幕尺寸、应用id、渠道与版本
 */
public class Global {
    /**
     * Application context kept for the process lifetime; getPackageName returns an empty string
     * until it is set.
     */
    private static Context context;
    /**
     * Stays false until setAppInit(true) is called; nothing in this class sets it.
     */
    private static boolean appInit;
    /**
     * Screen size in pixels; both stay 0 until set.
     */
    private static int realScreenHeight;
    private static int realScreenWidth;
    private static String appId;
    private static String channelId;
    private static String sdkFlag;
    /**
     * Version code stays 0 and version name null when never set.
     */
    private static int verCode;
    private static String verName;

    public static void setContext(Context context) {
        Global.context = context;
    }

    /** 游戏包名，未初始化时为空串 */
    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    public static boolean isAppInit() {
        return appInit;
    }

    public static void setAppInit(boolean appInit) {
        Global.appInit = appInit;
    }

    public static int getRealScreenHeight() {
        return realScreenHeight;
    }

    public static void setRealScreenHeight(int realScreenHeight) {
        Global.realScreenHeight = realScreenHeight;
    }

    public static int getRealScreenWidth() {
        return realScreenWidth;
    }

    public static void setRealScreenWidth(int realScreenWidth) {
        Global.realScreenWidth = realScreenWidth;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        Global.appId = appId;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setChannelId(String channelId) {
        Global.channelId = channelId;
    }

    public static String getSdkFlag() {
        return sdkFlag;
    }

    public static void setSdkFlag(String sdkFlag) {
        Global.sdkFlag = sdkFlag;
    }

    public static int getVerCode() {
        return verCode;
    }

    public static void setVerCode(int verCode) {
        Global.verCode = verCode;
    }

    public static String getVerName() {
        return verName;
    }

    public static void setVerName(String verName) {
        Global.verName = verName;
    }
}
