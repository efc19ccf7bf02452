/*
 * Mutable pair of an int index and an Android Bitmap; the setters store exactly what they are
 * given, with no checks, copying or recycling.
 */
package com.quavavia.sdklib.common.bean;

import android.graphics.Bitmap;

public class ImageBean {

    private int imageIndex;

    private Bitmap bitmap;

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
