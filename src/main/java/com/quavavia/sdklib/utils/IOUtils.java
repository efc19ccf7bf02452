/*
 * Provides close helpers for cursors and streams that accept null, plus a reader that drains an
 * input stream into a byte array.
 */
package com.quavavia.sdklib.utils;

import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    public static void closeCursor(Cursor cursor) {
        // Null cursors and cursors that are already closed are skipped.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // A failed close is only printed and is never rethrown.
                e.printStackTrace();
            }
        }
    }

    /** 读完流中的全部字节 */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            // Only len bytes are copied because a read may fill the 4096-byte buffer only in part;
            // the caller still owns the stream and must close it.
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
