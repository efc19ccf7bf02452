/*
 * Each public lookup passes a fixed resource type to one shared Resources.getIdentifier call,
 * scoped to the package name of the calling context.
 */
package com.quavavia.sdklib.utils;

import android.content.Context;

/**
 * 按名称查找应用包内的资源id，找不到时为0
 */
public class ResourceUtils {

    public static int getLayoutByName(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getIdByName(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableByName(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    /** 页面关闭动画(anim资源)，供 overridePendingTransition 使用 */
    public static int getAnimByName(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // The name is the bare resource name without the type, so getLayoutByName(ctx, "main")
        // looks for layout main in this package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
