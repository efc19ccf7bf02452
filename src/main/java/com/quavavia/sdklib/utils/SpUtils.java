/*
 * Reads and writes string values in one private SharedPreferences file that every caller shares.
 */
package com.quavavia.sdklib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("llsdk_sp", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply() writes to disk asynchronously, while getString sees the new value right away.
        getSp(context).edit().putString(key, value).apply();
    }
}
