/*
 * Turns account operations such as login, registration, phone binding and password changes into a
 * form-parameter map and passes it to the inherited post with the caller's callback. Apart from
 * initSdk, the target URL comes from ApiEndpoints, which reads it from the stored init response,
 * so until that response exists the URL is an empty string. Each call builds its own map, and the
 * single instance holds no request state.
 */
package com.quavavia.sdklib.common.api;

import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.network.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 帐号相关
 */
@SuppressWarnings("unused")
public class AccountApi extends BaseCommonApi {

    /**
     * volatile is what makes the double-checked locking in getInstance hold: without it another
     * thread could see a reference to a not yet fully constructed instance.
     */
    private static volatile AccountApi instance = null;

    private AccountApi() {
    }

    public static AccountApi getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AccountApi.class) {
                if (instance == null) {
                    instance = new AccountApi();
                }
            }
        }
        return instance;
    }

    /**
     * data is the already encoded login payload produced by ApiRequestHelper.login.
     */
    public void loginEncrypted(String data, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("data", data);
        post(ApiEndpoints.getInstance().getLoginUrl(), params, callback);
    }

    public void register(String account, String password, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        post(ApiEndpoints.getInstance().getRegisterUrl(), params, callback);
    }

    /**
     * 获取手机绑定验证码
     *
     * @param uid      用户id
     * @param tel      手机号
     * @param callback 回调
     */
    public void requestBindPhoneCode(String uid, String tel, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("tel", tel);
        post(ApiEndpoints.getInstance().getBindPhoneVNumUrl(), params, callback);
    }

    /**
     * 发送手机验证码
     *
     * @param uid      用户id
     * @param code     验证码
     * @param callback 回调
     */
    public void bindPhone(String uid, String code, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("code", code);
        post(ApiEndpoints.getInstance().getBindPhoneSendUrl(), params, callback);
    }

    /**
     * 请求修改密码验证码
     *
     * @param account  account
     * @param callback 回调
     */
    public void requestChangePwdCode(String account, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        post(ApiEndpoints.getInstance().getChangePwdVNumUrl(), params, callback);
    }

    public void changePwdByCode(String account, String code, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("code", code);
        post(ApiEndpoints.getInstance().getChangePwdSendUrl(), params, callback);
    }

    public void changePassword(String token, String password, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("password", password);
        post(ApiEndpoints.getInstance().getChangePwdUrl(), params, callback);
    }

    /**
     * cardtype is sent as its decimal string, so 2 becomes "2"; the key spellings such as IDcard
     * are sent exactly as written.
     */
    public void authRealName(String uid, String realName, String idCard, int cardtype, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("realname", realName);
        params.put("IDcard", idCard);
        params.put("cardtype", String.valueOf(cardtype));
        post(ApiEndpoints.getInstance().getAuthUrl(), params, callback);
    }

    /**
     * Reports device details; isp and network are sent as decimal strings, and extends_ goes out
     * under the key extends because extends is a Java keyword and cannot name the parameter.
     */
    public void initSdk(String imei, String resolution, String osVersion, String osFlag,
                        String model, String producer, int isp, int network, String version, String extends_,
                        Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("imei", imei);
        params.put("resolution", resolution);
        params.put("OS_version", osVersion);
        params.put("OS_flag", osFlag);
        params.put("model", model);
        params.put("producer", producer);
        params.put("ISP", String.valueOf(isp));
        params.put("network", String.valueOf(network));
        params.put("version", version);
        params.put("extends", extends_);
        // Unlike the other calls, this URL does not come from ApiEndpoints: when LLLog.DBG_F_REQ
        // is true the assignable ApiConfig.initUrl is used, otherwise the fixed address written
        // here.
        post(LLLog.DBG_F_REQ ? ApiConfig.initUrl : "https://sdk.gameplatform.example/api/init", params, callback);
    }

    /**
     * Sends no parameters, so post receives a null map here and in quickRegister.
     */
    public void getHistoryAccounts(Callback callback) {
        post(ApiEndpoints.getInstance().getHistoryAccountUrl(), null, callback);
    }

    public void checkFv(String token, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        post(ApiEndpoints.getInstance().getFvUrl(), params, callback);
    }

    public void reportError(String cause, String body, Callback callback) {
        // Null cause or body become empty strings, so both keys are always present with non-null
        // values.
        if (cause == null) {
            cause = "";
        }
        if (body == null) {
            body = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("cause", cause);
        params.put("body", body);
        post(ApiEndpoints.getInstance().getReportUrl(), params, callback);
    }

    public void quickRegister(Callback callback) {
        post(ApiEndpoints.getInstance().getQuickRegisterUrl(), null, callback);
    }
}
