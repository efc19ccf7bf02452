/*
 * Captures a view into an ARGB bitmap, writes bitmaps to files as PNG, and reports the root path
 * of external storage.
 */
package com.quavavia.sdklib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /** 视图截图；视图尚无尺寸时为null */
    public static Bitmap screenshotsView(View view) {
        // A view that has not been laid out yet has zero size, and Bitmap.createBitmap rejects
        // zero dimensions, so null is returned instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the current content of the view onto the new bitmap through a canvas.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** 保存为PNG，失败时不生成文件 */
    public static void saveBitmap(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LLLog.e("FileUtils", "saveBitmap failed", e);
            // After an open or write error, whatever was written to the file is removed.
            file.delete();
        }
    }
}
