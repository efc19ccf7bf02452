/*
 * Process-wide adapter between the public API and the internal ad SDK manager. sdkAdInitBefore
 * loads debug channel config, then fills SdkConfig with the application context, real screen size,
 * flag and app id. Init, login and register are passed straight to AdSdkManager. Config loading is
 * expected to run before init, and AdAuth's constructor arranges that order.
 */
package com.valsalor.ad.sdk.openapi;

import android.content.Context;

import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;
import com.valsalor.ad.sdk.access.AdAccess;
import com.valsalor.ad.sdk.common.SdkConfig;
import com.valsalor.ad.sdk.common.bootstrap.AdSdkManager;
import com.valsalor.ad.sdk.common.bootstrap.ChannelConfigManager;
import com.valsalor.ad.sdk.common.model.AdConfig;

public class SDKADAdapter {
    private final String TAG = getClass().getSimpleName();
    private AdAccess mAdAccess;

    private SDKADAdapter() {

    }

    /**
     * Holder-class idiom: the JVM creates the instance once, thread-safely, on the first call to
     * get().
     */
    public static SDKADAdapter get() {
        return SingletonHolder.instance;
    }

    public AdAccess getAdAccess() {
        // Created on first request and then reused.
        if (mAdAccess == null) {
            mAdAccess = new AdAccess();
        }
        return mAdAccess;
    }

    //sdk初始化前
    public void sdkAdInitBefore(Context context) {
        ChannelConfigManager.getInstance().loadDebugConfig(context);
        //读取配置文件
        readConfig(context);
    }

    public void readConfig(Context context) {
        // Stores the application context, which lives as long as the process, rather than the
        // caller's context.
        SdkConfig.setContext(context.getApplicationContext());
        SdkConfig.setScreenWidth(DensityUtils.getRealScreenW(context));
        SdkConfig.setScreenHeight(DensityUtils.getRealScreenH(context));
        AdConfig adConfig = ChannelConfigManager.getInstance().getAdConfig(context);
        // A null config or an empty flag falls back to DEFAULT. The app id below falls back to "3"
        // in the same way, and each field is checked separately.
        if (adConfig == null || StringUtils.isEmpty(adConfig.getFlag())) {
            SdkConfig.setFlag("DEFAULT");
        } else {
            LLLog.e(TAG, "[LLADSDK]-readConfig info:" + adConfig.toString());
            SdkConfig.setFlag(adConfig.getFlag());
        }
        if (adConfig == null || StringUtils.isEmpty(adConfig.getAdId())) {
            SdkConfig.setAppId("3");
        } else {
            LLLog.e(TAG, "[LLADSDK]-readConfig info:" + adConfig.toString());
            SdkConfig.setAppId(adConfig.getAdId());
        }

    }

    public void SDKInitCall(Context activity, ILLADInitCallback initCallback) {
        sdkAdInitApi(activity, initCallback);
    }

    public void sdkAdInitApi(Context activity, final ILLADInitCallback initCallback) {
        AdSdkManager.getInstance().initSdk(activity, initCallback);
    }

    public void sdkAdLoginApi(Context activity) {
        AdSdkManager.getInstance().login(activity);
    }

    public void sdkAdRegisterApi(Context activity) {
        AdSdkManager.getInstance().register(activity);
    }


    public String getAdSDKVersion() {
        return "2.0.2";
    }

    private static class SingletonHolder {
        private static final SDKADAdapter instance = new SDKADAdapter();
    }
}
