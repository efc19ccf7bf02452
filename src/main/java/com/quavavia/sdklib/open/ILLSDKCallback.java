/*
 * Results for the game: login success with a UserResp, login or pay failure with a code and
 * message, logout, and pay response.
 */
package com.quavavia.sdklib.open;

import com.quavavia.sdklib.open.respinfo.UserResp;

/**
 * SDK回调：登录、注销与支付结果
 */
public interface ILLSDKCallback {
    void onLoginSuccess(UserResp resp);

    void onLoginFailure(int code, String msg);

    void onLogout();

    void onPayResponse();

    void onPayFailure(int code, String msg);
}
