package com.quavavia.sdklib.utils;

import android.database.Cursor;

public class IOUtils {

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
