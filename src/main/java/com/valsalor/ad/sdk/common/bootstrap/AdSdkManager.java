/*
 * Gathers device facts and drives the ad server's init, login and register calls through AdApi,
 * turning each reply into callbacks or log lines. Init reports to the caller through
 * ILLADInitCallback and, on code 1, stores the returned token in the adapter's AdAccess; login and
 * register later read that token back.
 */
package com.valsalor.ad.sdk.common.bootstrap;

import android.content.Context;
import android.os.Build;

import com.quavavia.sdklib.utils.DeviceUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.NetworkUtils;
import com.quavavia.sdklib.utils.network.callback.StringCallback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.valsalor.ad.sdk.access.AdAccess;
import com.valsalor.ad.sdk.common.SdkConfig;
import com.valsalor.ad.sdk.common.api.AdApi;
import com.valsalor.ad.sdk.common.model.InitResponse;
import com.valsalor.ad.sdk.openapi.ILLADInitCallback;
import com.valsalor.ad.sdk.openapi.SDKADAdapter;

public class AdSdkManager {
    private final String logTag = getClass().getSimpleName();

    private AdSdkManager() {

    }

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created lazily, with no explicit locking, because class initialisation runs once.
     */
    private static class SingletonHolder {
        private static final AdSdkManager instance = new AdSdkManager();
    }

    public static AdSdkManager getInstance() {
        return AdSdkManager.SingletonHolder.instance;
    }

    /**
     * 初始化广告Sdk
     */
    public void initSdk(final Context context, final ILLADInitCallback callback) {
        String muid = DeviceUtils.getIMEI(context);
        String osVer = Build.VERSION.RELEASE;
        // For example, a width of 1080 and a height of 1920 give "1080x1920".
        String resolution = new StringBuffer().append(SdkConfig.getScreenWidth())
                .append("x")
                .append(SdkConfig.getScreenHeight())
                .toString();
        String model = Build.MODEL;
        String producer = Build.MANUFACTURER;
        int network = NetworkUtils.getNetworkType(context);
        int isp = DeviceUtils.getSimOperator(context);
        // osFlag is the build display string, not the version number already taken from RELEASE.
        String osFlag = Build.DISPLAY;
        String apkVer = DeviceUtils.getVersionName(context);
        String extend = "";

        // When the device id is missing, AdApi calls onError with code 10 before any request is
        // made, so that path reaches onError below on the calling thread.
        AdApi.getInstance().initSdk(muid, resolution, osVer, osFlag, model, producer, isp, network, apkVer, extend, new StringCallback() {

            @Override
            public void onResponse(String response) {
                handleInitResponse(response);
            }

            @Override
            public void onAfter() {
            }

            // Codes 10 and 2 are both reported as 10 with a device-configuration message and an
            // empty token; every other failure becomes 99 with empty texts.
            @Override
            public void onError(Call call, Exception e) {
                LLLog.e(logTag, "[LLADSDK]-initAdSdkApi error");
                if (call.getCode() == 10 || call.getCode() == 2) {
                    if (callback != null) {
                        callback.onInitResponse(10, "设备配置信息错误", "");
                    }
                } else {
                    if (callback != null) {
                        callback.onInitResponse(99, "", "");
                    }
                }
            }

            public void handleInitResponse(String result) {
                // With no callback the reply is ignored entirely, so even a successful response
                // stores no token.
                if (callback != null) {
                    InitResponse response = InitResponseParser.parseInitResponse(result);
                    LLLog.e(logTag, "[LLADSDK]-initAdSdkApi response->" + result + " \nSDKInitResp:"
                            + ((response == null) ? "null" : response.toString()));
                    if (response != null) {
                        String token = response.getToken();
                        // Only code 1 stores the token, but the callback still receives the code,
                        // message and token for any parsed reply; an empty or unparseable reply
                        // becomes 99.
                        if (response.getCode() == 1) {
                            AdAccess adAccess = SDKADAdapter.get().getAdAccess();
                            if (adAccess != null) {
                                adAccess.setToken(token);
                            }
                        }
                        callback.onInitResponse(response.getCode(), response.getMessage(), token);
                    } else {
                        callback.onInitResponse(99, "", "");
                    }
                }
            }
        });
    }


    /**
     * Sends the stored access token, which is null until init has stored one. The response is only
     * logged.
     */
    public void login(final Context context) {
        AdApi.getInstance().login(SDKADAdapter.get().getAdAccess().getToken(), new StringCallback() {
            @Override
            public void onResponse(String response) {
                // The response is written to the log as is, with no parsing and no state change.
                handleLoginResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                LLLog.e(logTag, "[LLADSDK]-adlLogin onError");
            }

            public void handleLoginResponse(String result) {
                LLLog.e(logTag, "[LLADSDK]-adlLogin respinse:" + result);
            }


        });
    }

    /**
     * Sends the access token as the registration token, as login does.
     */
    public void register(final Context context) {
        AdApi.getInstance().register(SDKADAdapter.get().getAdAccess().getToken(), new StringCallback() {
            @Override
            public void onResponse(String response) {
                handleRegisterResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                LLLog.e(logTag, "[LLADSDK]-adRegister onError");
            }

            public void handleRegisterResponse(String result) {

                // Only logged, like login; the register reply changes no SDK state.
                LLLog.e(logTag, "[LLADSDK]-adRegister respinse:" + result);
            }

        });
    }
}
