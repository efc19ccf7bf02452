/*
 * Wraps one static LruCache, so every instance reads and writes the same entries; the default
 * entry size is 1, so adding a 65th URL evicts the entry used least recently.
 */
package com.quavavia.sdklib.utils.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存图片缓存，所有实例共用，最多保存64张
 */
public class ImageCacheImpl {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(64);

    public Bitmap get(String url) {
        return CACHE.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        CACHE.put(url, bitmap);
    }
}
