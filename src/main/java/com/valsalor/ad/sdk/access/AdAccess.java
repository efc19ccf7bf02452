/*
 * Holds the access token stored after a successful init and later sent by login and register.
 */
package com.valsalor.ad.sdk.access;

public class AdAccess {
    //  登录验证所用token
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
