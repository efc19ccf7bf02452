/*
 * Reports connectivity from the active network: whether one is connected and, if so, whether it is
 * Wi-Fi or some other type.
 */
package com.quavavia.sdklib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 网络类型：0无网络 1WIFI 2移动网络
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than Wi-Fi yields 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
