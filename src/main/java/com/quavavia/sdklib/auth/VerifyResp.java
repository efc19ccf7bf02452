/*
 * Carries the token returned when a verification code passes, on top of code and msg from
 * BaseResp.
 */
package com.quavavia.sdklib.auth;

import com.quavavia.sdklib.comm.bean.BaseResp;

/**
 * 验证码校验结果，token 用于修改密码
 */
public class VerifyResp extends BaseResp {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
