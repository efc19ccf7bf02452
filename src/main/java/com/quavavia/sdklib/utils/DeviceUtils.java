/*
 * Device and package lookups, most of which turn failures into empty strings or 0 instead of
 * throwing: manifest meta-data, device id, SIM operator group, version name and a persistent
 * device id, plus SDK level checks.
 */
package com.quavavia.sdklib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceUtils {

    /** manifest 中 application 的 meta-data，数字值保留为数字对象；没有该项时为空串 */
    public static Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data, which is handled like a
            // missing key.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : value;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 没有权限或取不到时为空串 */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 运营商：1移动 2联通 3电信 0未知
     */
    public static int getSimOperator(Context context) {
        // The SIM operator string is MCC followed by MNC; a null manager or empty string gives 0.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (StringUtils.isEmpty(operator)) {
            return 0;
        }
        // The string switch matches exactly, so "46000" gives 1 and "46001" gives 2, while any
        // unlisted code, including a six-digit one, falls to 0.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * ANDROID_ID，取不到时用首次生成并保存的随机id
     */
    public static String getUniqueDeviceId(Context context) {
        // ANDROID_ID can be null or empty, in which case the stored fallback is used.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isEmpty(id)) {
            id = SpUtils.getString(context, "sp_llsdk_device_id", "");
            if (StringUtils.isEmpty(id)) {
                // A new UUID is made only when no id was found; it is saved under
                // sp_llsdk_device_id, the key the read just above checks on later calls.
                id = UUID.randomUUID().toString();
                SpUtils.setString(context, "sp_llsdk_device_id", id);
            }
        }
        return id;
    }

    public static boolean hasKitKat() {
        // KITKAT is API 19 and N is API 24; both checks are inclusive.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
