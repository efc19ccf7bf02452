/*
 * Reads SDK configuration from the device at run time: debug settings are queried from a content
 * provider by the host package name, and a chosen entry is read out of the host app's own
 * installed APK. A single instance, created on the first call to get(), keeps no state besides its
 * log tag, so its methods need no call order. Each public method reports failure by returning null
 * after printing the exception, never by throwing it.
 */
package com.quavavia.sdklib.comm;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.quavavia.sdklib.comm.bean.ApkEntryInfo;
import com.quavavia.sdklib.comm.bean.DebugInfo;
import com.quavavia.sdklib.utils.IOUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@SuppressWarnings("unused")
public class CommConfManager {

    private final String TAG = getClass().getSimpleName();

    /**
     * Holder idiom: the JVM initializes this class, and so builds the instance, on the first get()
     * call, and class initialization is thread-safe without explicit locking.
     */
    private static class InnerSingleton{
        private static final CommConfManager instance = new CommConfManager();
    }

    private CommConfManager() {
    }

    public static CommConfManager get() {
        return InnerSingleton.instance;
    }
    
    /**
     * Looks up rows for this app's package name and copies the log_debug, req_debug, req_debug_url
     * and appid columns into one DebugInfo. Returns null when the resolver or package name is
     * missing, when the query yields no rows, or on any exception. With several matching rows each
     * one overwrites the previous values, so the last row wins.
     */
    public DebugInfo getDebugConfig(Context context) {
        Cursor cursor = null;
        try {
            String pkgName = context.getPackageName();
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null || StringUtils.isEmpty(pkgName)) {
                return null;
            }
            LLLog.e(TAG, "[LLComm]-getDebugConfig-provider not null pkg:" + pkgName);
            Uri uri = Uri.parse("content://com.valsalor.android.llhelper.module.LLContentProvider:llhelper");
            cursor = contentResolver.query(uri, null, "pkg=?", new String[]{pkgName}, pkgName);
            if (cursor == null || cursor.getCount() <= 0) {
                LLLog.e(TAG, "[LLComm]-getDebugConfig-cursor null or count 0 ");
                return null;
            }
            DebugInfo debugInfo = new DebugInfo();
            while (cursor.moveToNext()) {
                int logDebug = cursor.getInt(cursor.getColumnIndex("log_debug"));
                int reqDebug = cursor.getInt(cursor.getColumnIndex("req_debug"));
                String reqUrl = cursor.getString(cursor.getColumnIndex("req_debug_url"));
                String appid = cursor.getString(cursor.getColumnIndex("appid"));
                debugInfo.setLogDebug(logDebug);
                debugInfo.setReqDebug(reqDebug);
                debugInfo.setReqDebugUrl(reqUrl);
                debugInfo.setAppid(appid);
            }
            return debugInfo;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit after the query, including the early null return and the
            // exception path, so the cursor is released whichever way the method ends.
            if (cursor != null && !cursor.isClosed()) {
                LLLog.e(TAG, "[LLComm]-getDebugConfig-cursor closed");
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Walks the APK's entries in zip order and returns the first whose name the filter accepts,
     * paired with its full content. A null filter accepts nothing, so the result is then null; an
     * IOException while opening or reading also yields null.
     */
    public ApkEntryInfo getNeedApkEntry(Context context, IContentFilter<String> contentFilter) {
        String apkPath = context.getApplicationInfo().sourceDir;
        if (StringUtils.isEmpty(apkPath)) {
            return null;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String name = zipEntry.getName();
                if (contentFilter != null && contentFilter.filter(name)) {
                    LLLog.e(TAG, "[LLSDK]-getNeedApkFileName need file name:" + name);
                    // The entry is read into memory, because the finally block closes zipFile.
                    return new ApkEntryInfo(name, new ByteArrayInputStream(IOUtils.readBytes(zipFile.getInputStream(zipEntry))));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Lists asset names under path, using "/" when path is null; returns null when there is no
     * AssetManager or the listing throws.
     */
    @SuppressWarnings("SameParameterValue")
    private String[] listFile(Context context, String path) {
        AssetManager assetManager = context.getAssets();
        if (assetManager == null) {
            return null;
        }
        try {
            return assetManager.list(path != null ? path : "/");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "[LLSDK]-listFile-exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Opens the named asset; the caller owns the returned stream and must close it. Returns null
     * when the asset cannot be opened.
     */
    @SuppressWarnings("SameParameterValue")
    private InputStream openFile(Context context, String assetName) {
        AssetManager assetManager = getAssets(context);
        if (assetManager != null) {
            try {
                return assetManager.open(assetName);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "[LLSDK]-openFile-exception:" + e.getMessage());
            }
        }
        return null;
    }

    private AssetManager getAssets(Context context) {
        return context.getAssets();
    }
}
