/*
 * Builds the form parameters for the ad server's init, login and register calls and posts them
 * through the inherited post with the caller's callback. Init first adds the common device and app
 * fields, taking the app id, flag and context from SdkConfig, and posts nothing when no device id
 * could be made. Login and register send only the token.
 */
package com.valsalor.ad.sdk.common.api;

import android.text.TextUtils;

import com.quavavia.sdklib.utils.DeviceUtils;
import com.quavavia.sdklib.utils.EncryptUtils;
import com.quavavia.sdklib.utils.network.callback.Callback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.valsalor.ad.sdk.common.SdkConfig;

import java.util.HashMap;
import java.util.Map;

public class AdApi extends AdBaseApi {

    private AdApi() {
        super();
    }

    /**
     * volatile makes the double-checked lock in getInstance hand other threads a fully constructed
     * instance; the second null check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    private static volatile AdApi instance;

    public static AdApi getInstance() {
        if (instance == null) {
            synchronized (AdApi.class) {
                if (instance == null) {
                    instance = new AdApi();
                }
            }
        }
        return instance;
    }

    public void initSdk(String muid, String resolution, String osVer, String osFlag,
                        String model, String producer, int isp, int network, String apkVer, String extend, Callback<String> callback) {
        Map<String, String> paramMap = new HashMap<>();
        // This runs first; if the device id cannot be built it reports error code 10 through the
        // callback and adds no device_id, and then nothing is posted.
        addCommonParams(paramMap, callback);
        if (!paramMap.containsKey("device_id")) {
            return;
        }
        paramMap.put("muid", muid);
        paramMap.put("resolution", resolution);
        paramMap.put("OS_version", osVer);
        paramMap.put("OS_flag", osFlag);
        paramMap.put("model", model);
        paramMap.put("producer", producer);
        // ISP and network go as decimal strings of whatever int codes the device utilities
        // returned.
        paramMap.put("ISP", String.valueOf(isp));
        paramMap.put("network", String.valueOf(network));
        paramMap.put("version", apkVer);
        // The key is spelled extends; init from AdSdkManager always passes an empty string here.
        paramMap.put("extends", extend);
        post(ApiUrls.initUrl, paramMap, callback);
    }

    public void register(String accessToken, Callback<String> callback) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("token", accessToken);
        post(ApiUrls.registerUrl, paramMap, callback);
    }

    public void login(String accessToken, Callback<String> callback) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("token", accessToken);
        post(ApiUrls.loginUrl, paramMap, callback);
    }


    /**
     * add common parameters for request
     *
     * @param paramMap request parameter map,can be null
     */
    private void addCommonParams(Map<String, String> paramMap, Callback<String> callback) {
        // add device_id
        String appId = SdkConfig.getAppId();
        String flag = SdkConfig.getFlag();
        // The raw device id is hashed with MD5 and only the hash is sent as device_id; an empty
        // raw id and an empty hash both count as failure.
        String originId = DeviceUtils.getUniqueDeviceId(SdkConfig.getContext());
        String deviceId = EncryptUtils.md5Encryption(originId);
        if (TextUtils.isEmpty(originId) || TextUtils.isEmpty(deviceId)) {
            callback.onError(new Call(10), new RuntimeException("device config null"));
            return;
        }
        if (paramMap == null) {//添加公共参数
            paramMap = new HashMap<>();
        }
        paramMap.put("device_id", deviceId);
        paramMap.put("app_id", appId);
        paramMap.put("flag", flag);
        paramMap.put("platform", "1");
        // platform and ver are fixed values, sent on every init whatever the device.
        paramMap.put("ver", "2.0.2");
    }
}
