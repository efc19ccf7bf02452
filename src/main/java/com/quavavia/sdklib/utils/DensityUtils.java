/*
 * Screen metric helpers reading DisplayMetrics from the given context: unit conversion, app-area
 * size, full display size and status bar height.
 */
package com.quavavia.sdklib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.0, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // Uses scaledDensity, so the result follows the user's font size setting as well as screen
        // density.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Resource metrics can leave out system bars such as the navigation bar, so this can be
        // smaller than getRealScreenW.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 含状态栏、导航栏的屏幕宽度 */
    public static int getRealScreenW(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getRealScreenH(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    public static int getStatusHeight(Context context) {
        // Looks up the system dimen by name; getIdentifier returns 0 when it is missing, and this
        // method then returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics fills in the whole display size, system bars included.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
