/*
 * Hands out a Load request for each URL from one shared loader. into() tags the target view and
 * answers from an optional ImageCacheImpl when it can. Otherwise it downloads on a new thread,
 * then returns to the main thread to fill the cache and set the bitmap. The view tag is the shared
 * state that decides whether a late result still belongs to that view.
 */
package com.quavavia.sdklib.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载：先查缓存，否则在后台线程下载解码，回到主线程显示并缓存
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    /**
     * Bound to the main looper, so results posted from download threads run on the thread where
     * views may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader get() {
        return INSTANCE;
    }

    public Load load(String url) {
        return new Load(url);
    }

    /**
     * Without cacheConfig the cache stays null, and into() neither reads from nor writes to any
     * cache.
     */
    public class Load {
        private final String url;
        private ImageCacheImpl cache;

        Load(String url) {
            this.url = url;
        }

        public Load cacheConfig(ImageCacheImpl cache) {
            this.cache = cache;
            return this;
        }

        public void into(final ImageView imageView) {
            // 列表复用的视图只显示最后一次请求的图片
            imageView.setTag(url);
            // The tag is set before this check, so an empty URL still detaches the view from any
            // earlier download that is still pending.
            if (StringUtils.isEmpty(url)) {
                return;
            }
            Bitmap cached = cache == null ? null : cache.get(url);
            if (cached != null) {
                imageView.setImageBitmap(cached);
                return;
            }
            // Each request that misses the cache starts its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = download();
                    if (bitmap == null) {
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The cache is filled even when the view has already moved on to
                            // another URL.
                            if (cache != null) {
                                cache.put(url, bitmap);
                            }
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }).start();
        }

        /**
         * Returns null when the connection or the read fails, and also when BitmapFactory cannot
         * decode the bytes; the connection is released in every case.
         */
        private Bitmap download() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                InputStream in = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
            } catch (Exception e) {
                LLLog.e("ImageLoader", "load image failed:" + url, e);
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
