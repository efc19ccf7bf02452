/*
 * One-click registration result: the new uid and token, the generated account, the password in two
 * forms and the floating flag, on top of code and msg. Callers pick origin when they need the
 * plain form and password when they need the stored form.
 */
package com.quavavia.sdklib.open.respinfo;

import com.quavavia.sdklib.comm.bean.BaseResp;

/**
 * 一键注册结果：origin 为明文密码，password 为保存的密文
 */
public class QuickResp extends BaseResp {
    private String uid;
    private String token;
    private String account;
    private String password;
    private String origin;
    /**
     * Floating-button flag, 1 meaning show, the same rule as UserInfo.floating.
     */
    private int floating;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getFloating() {
        return floating;
    }

    public void setFloating(int floating) {
        this.floating = floating;
    }
}
