/*
 * Init response holding server-given endpoint URLs for register, login, phone binding, history
 * accounts, real-name auth, password change, one-click register, ordering, H5 pay, terms,
 * reporting and the floating menu, plus a notice, a report flag and redirect data. Every field is
 * a plain string or int, and a string left out of the response stays null. toString lists all
 * fields after base code and msg for logging.
 */
package com.quavavia.sdklib.open.respinfo;

import com.quavavia.sdklib.comm.bean.BaseResp;

/**
 * 初始化结果：各接口地址(已解码)、公告、是否上报异常日志(report 为1)、跳转地址与提示
 */
public class SDKInitResp extends BaseResp {
    /**
     * Each api field is a complete URL string, null when the response omits it.
     */
    private String apiRegister;
    private String apiLogin;
    /**
     * Phone binding has two endpoints, VNum and Send; password change has those two plus
     * apiChangePwd, so a flow change may touch all three fields.
     */
    private String apiBindPhoneVNum;
    private String apiBindPhoneSend;
    private String apiHistoryAccount;
    private String apiAuth;
    private String apiChangePwdVNum;
    private String apiChangePwdSend;
    private String apiChangePwd;
    private String apiQuickRegister;
    private String apiReqOrder;
    private String apiPayH5;
    private String apiTerms;
    private String apiReport;
    private String apiFV;
    private String notice;
    /**
     * Only the value 1 turns log reporting on; any other value, including the default 0, leaves it
     * off.
     */
    private int report;
    /**
     * redirect, message and h5url are separate strings, each null when absent, so a reader must
     * check each one.
     */
    private String redirect;
    private String message;
    private String h5url;

    public String getApiRegister() {
        return apiRegister;
    }

    public void setApiRegister(String apiRegister) {
        this.apiRegister = apiRegister;
    }

    public String getApiLogin() {
        return apiLogin;
    }

    public void setApiLogin(String apiLogin) {
        this.apiLogin = apiLogin;
    }

    public String getApiBindPhoneVNum() {
        return apiBindPhoneVNum;
    }

    public void setApiBindPhoneVNum(String apiBindPhoneVNum) {
        this.apiBindPhoneVNum = apiBindPhoneVNum;
    }

    public String getApiBindPhoneSend() {
        return apiBindPhoneSend;
    }

    public void setApiBindPhoneSend(String apiBindPhoneSend) {
        this.apiBindPhoneSend = apiBindPhoneSend;
    }

    public String getApiHistoryAccount() {
        return apiHistoryAccount;
    }

    public void setApiHistoryAccount(String apiHistoryAccount) {
        this.apiHistoryAccount = apiHistoryAccount;
    }

    public String getApiAuth() {
        return apiAuth;
    }

    public void setApiAuth(String apiAuth) {
        this.apiAuth = apiAuth;
    }

    public String getApiChangePwdVNum() {
        return apiChangePwdVNum;
    }

    public void setApiChangePwdVNum(String apiChangePwdVNum) {
        this.apiChangePwdVNum = apiChangePwdVNum;
    }

    public String getApiChangePwdSend() {
        return apiChangePwdSend;
    }

    public void setApiChangePwdSend(String apiChangePwdSend) {
        this.apiChangePwdSend = apiChangePwdSend;
    }

    public String getApiChangePwd() {
        return apiChangePwd;
    }

    public void setApiChangePwd(String apiChangePwd) {
        this.apiChangePwd = apiChangePwd;
    }

    public String getApiQuickRegister() {
        return apiQuickRegister;
    }

    public void setApiQuickRegister(String apiQuickRegister) {
        this.apiQuickRegister = apiQuickRegister;
    }

    public String getApiReqOrder() {
        return apiReqOrder;
    }

    public void setApiReqOrder(String apiReqOrder) {
        this.apiReqOrder = apiReqOrder;
    }

    public void setApiPayH5(String apiPayH5) {
        this.apiPayH5 = apiPayH5;
    }

    public String getApiTerms() {
        return apiTerms;
    }

    public void setApiTerms(String apiTerms) {
        this.apiTerms = apiTerms;
    }

    public String getApiReport() {
        return apiReport;
    }

    public void setApiReport(String apiReport) {
        this.apiReport = apiReport;
    }

    public String getApiFV() {
        return apiFV;
    }

    public void setApiFV(String apiFV) {
        this.apiFV = apiFV;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getReport() {
        return report;
    }

    public void setReport(int report) {
        this.report = report;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    @Override
    public String toString() {
        // A response with only code 1 set prints code=1, msg='null' and 'null' for every URL and
        // text field, with report=0.
        return "SDKInitResp{" +
               "code=" + getCode() +
               ", msg='" + getMsg() + '\'' +
               ", apiRegister='" + apiRegister + '\'' +
               ", apiLogin='" + apiLogin + '\'' +
               ", apiBindPhoneVNum='" + apiBindPhoneVNum + '\'' +
               ", apiBindPhoneSend='" + apiBindPhoneSend + '\'' +
               ", apiHistoryAccount='" + apiHistoryAccount + '\'' +
               ", apiAuth='" + apiAuth + '\'' +
               ", apiChangePwdVNum='" + apiChangePwdVNum + '\'' +
               ", apiChangePwdSend='" + apiChangePwdSend + '\'' +
               ", apiChangePwd='" + apiChangePwd + '\'' +
               ", apiQuickRegister='" + apiQuickRegister + '\'' +
               ", apiReqOrder='" + apiReqOrder + '\'' +
               ", apiPayH5='" + apiPayH5 + '\'' +
               ", apiTerms='" + apiTerms + '\'' +
               ", apiReport='" + apiReport + '\'' +
               ", apiFV='" + apiFV + '\'' +
               ", notice='" + notice + '\'' +
               ", report=" + report +
               ", redirect='" + redirect + '\'' +
               ", message='" + message + '\'' +
               ", h5url='" + h5url + '\'' +
               '}';
    }
}
