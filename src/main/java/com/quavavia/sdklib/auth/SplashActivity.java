/*
 * Shows an optional splash image full-screen, then starts the activity whose action is the package
 * name plus ".MAIN" and finishes itself. The image and the wait time come from ConfigHelper's
 * splash config; without a bitmap, the launch happens with no delay.
 */
package com.quavavia.sdklib.auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavavia.sdklib.common.bean.ImageBean;
import com.quavavia.sdklib.common.manager.ConfigHelper;
import com.quavavia.sdklib.utils.ToastUtils;

public class SplashActivity extends BaseActivity {
    /**
     * Wait before launching, in milliseconds. It is replaced by the splash config value, or set to
     * 0 when there is no image.
     */
    private int delayMillis = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout frameLayout = new FrameLayout(this);
        final ImageView imageView = new ImageView(SplashActivity.this);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to fill the screen without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        frameLayout.addView(imageView);
        setContentView(frameLayout);

        Log.e("SplashActivity", "SplashActivity-onCreate()");
        final String packageName = SplashActivity.this.getPackageName();
        Log.e("SplashActivity", "SplashActivity->packageName:" + packageName);
        ImageBean splashImage = ConfigHelper.getInstance().getSplashConfig(this);
        try {
            Bitmap bitmap = null;
            if (splashImage != null) {
                // The delay is read from the config's getImageIndex value and later passed to
                // postDelayed as milliseconds.
                delayMillis = splashImage.getImageIndex();
                bitmap = splashImage.getBitmap();
                if (bitmap != null) {
                    Log.e("SplashActivity", "SplashActivity->splashBitmap not null");

                    imageView.setImageBitmap(bitmap);
                }
            }

            if (TextUtils.isEmpty(packageName)) {
                ToastUtils.showToast(this, "AndroidManifest.xml-SplashActivity配置错误");
            } else {
                if (bitmap == null) {
                    // With no bitmap there is nothing to show, so the target starts at once. For
                    // example, a config with delay 3000 but no bitmap still launches immediately.
                    delayMillis = 0;
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // startActivity adds the default category to implicit intents, so the
                        // target needs an intent filter with this action and CATEGORY_DEFAULT.
                        startActivity(new Intent(packageName + ".MAIN").addCategory(Intent.CATEGORY_DEFAULT));
                        SplashActivity.this.finish();
                    }
                }, delayMillis);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
