/*
 * Supplies the server URLs for account, payment, terms, notice and web features, each read from
 * the SDKInitResp that SDKLibBridge holds. Every getter fetches the init response anew on each
 * call, so a response stored later is picked up, and every getter returns an empty string instead
 * of null while no response is set. Most getters are package-private for AccountApi and PayApi;
 * the terms, notice and H5 getters are public.
 */
package com.quavavia.sdklib.common.api;

import com.quavavia.sdklib.auth.SDKLibBridge;
import com.quavavia.sdklib.open.respinfo.SDKInitResp;

/**
 * 通用接口api
 */
public class ApiEndpoints {

    /**
     * Lazy holder: the instance is built on the first getInstance call, guarded by class
     * initialization.
     */
    private static class InstanceHolder {
        private static final ApiEndpoints instance = new ApiEndpoints();
    }

    public static ApiEndpoints getInstance() {
        return InstanceHolder.instance;
    }

    private ApiEndpoints() {
    }

    /**
     * Not cached: each getter goes through this, and so through the bridge, on every use.
     */
    private SDKInitResp getInitResp() {
        return SDKLibBridge.get().getInitResp();
    }

    /**
     * 注册url
     *
     * @return url
     */
    String getRegisterUrl() {
        // Returns "" rather than null when no init response exists, so callers such as
        // AccountApi.register can hand the result straight to post.
        if (null != getInitResp()) {
            return getInitResp().getApiRegister();
        } else {
            return "";
        }
    }

    /**
     * 登录地址url
     *
     * @return url
     */
    String getLoginUrl() {
        if (null != getInitResp()) {
            return getInitResp().getApiLogin();
        } else {
            return "";
        }
    }

    /**
     * 手机绑定地址url
     *
     * @return url
     */
    String getBindPhoneVNumUrl() {
        if (null != getInitResp()) {
            return getInitResp().getApiBindPhoneVNum();
        } else {
            return "";
        }
    }

    /**
     * 手机验证地址url
     *
     * @return url
     */
    String getBindPhoneSendUrl() {
        if (null != getInitResp()) {
            return getInitResp().getApiBindPhoneSend();
        } else {
            return "";
        }
    }

    /**
     * 获取历史url
     *
     * @return url
     */
    String getHistoryAccountUrl() {
        if (null != getInitResp()) {
            return getInitResp().getApiHistoryAccount();
        } else {
            return "";
        }
    }

    /**
     * 身份认证地址url
     *
     * @return url
     */
    String getAuthUrl() {
        if (null != getInitResp()) {
            return getInitResp().getApiAuth();
        } else {
            return "";
        }
    }

    /**
     * 修改密码的手机验证码url
     *
     * @return url
     */
    String getChangePwdVNumUrl() {
        if (null != getInitResp()) {
            return getInitResp().getApiChangePwdVNum();
        } else {
            return "";
        }
    }

    /**
     * 修改密码的验证码一致验证url
     *
     * @return url
     */
    String getChangePwdSendUrl() {
        if (null != getInitResp()) {
            return getInitResp().getApiChangePwdSend();
        } else {
            return "";
        }
    }

    /**
     * 修改密码上传url
     *
     * @return url
     */
    String getChangePwdUrl() {
        if (null != getInitResp()) {
            return getInitResp().getApiChangePwd();
        } else {
            return "";
        }
    }

    /**
     * 快速注册url
     *
     * @return url
     */
    String getQuickRegisterUrl() {
        if (null != getInitResp()) {
            return getInitResp().getApiQuickRegister();
        } else {
            return "";
        }
    }

    /**
     * 请求订单
     *
     * @return url
     */
    String getReqOrderUrl() {
        // Read by PayApi.getOrder when creating an order.
        if (null != getInitResp()) {
            return getInitResp().getApiReqOrder();
        } else {
            return "";
        }
    }

    /**
     * 请求条款url
     *
     * @return url
     */
    public String getTermsUrl() {
        // Public, unlike the request URLs, so code outside this package can read it.
        if (null != getInitResp()) {
            return getInitResp().getApiTerms();
        } else {
            return "";
        }
    }

    /**
     * 提交报错情况SDK log
     *
     * @return url
     */
    String getReportUrl() {
        if (null != getInitResp()) {
            return getInitResp().getApiReport();
        } else {
            return "";
        }
    }

    /**
     * Used by AccountApi.checkFv; returns "" before initialization like the other getters.
     */
    String getFvUrl() {
        if (null != getInitResp()) {
            return getInitResp().getApiFV();
        } else {
            return "";
        }
    }

    /**
     * 获取公告url
     *
     * @return url
     */
    public String getNoticeUrl() {
        if (null != getInitResp()) {
            return getInitResp().getNotice();
        } else {
            return "";
        }
    }

    /**
     * 获取h5网页版本地址url
     *
     * @return url
     */
    public String getH5Url() {
        if (null != getInitResp()) {
            return getInitResp().getH5url();
        } else {
            return "";
        }
    }

}
