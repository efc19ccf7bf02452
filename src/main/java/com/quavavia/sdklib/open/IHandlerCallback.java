/*
 * Two callbacks, one for login and one for register, each given a boolean setUname.
 */
package com.quavavia.sdklib.open;

/**
 * 登录、注册结果
 */
public interface IHandlerCallback {
    void onLogin(boolean setUname);

    void onRegister(boolean setUname);
}
