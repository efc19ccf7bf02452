/*
 * Stand-in for the debugging helper app's content provider (another app, not part of this SDK).
 * Answers CommConfManager's query with one row: request debugging on (logging off), the stand-in
 * server's init URL, and the app id the helper is set to (none by default).
 */
package com.valsalor.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class HelperProvider extends ContentProvider {
    public static final String AUTHORITY = "com.valsalor.android.llhelper.module.LLContentProvider:llhelper";

    public static volatile String initUrl;
    public static volatile String appId;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"log_debug", "req_debug", "req_debug_url", "appid"});
        cursor.addRow(new Object[]{0, 1, initUrl, appId});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
