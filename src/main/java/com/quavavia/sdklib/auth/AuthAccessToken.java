/*
 * Holds the current login state as one mutable object: a logged flag, the signed-in UserInfo, the
 * game's role data and a string map of extra data. The flag and userInfo are set on their own, so
 * getLoginUid and getLoginToken read identity without checking logged and never return null.
 */
package com.quavavia.sdklib.auth;

import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;

import java.util.HashMap;

/**
 * 登录状态：登录用户、角色数据和扩展数据
 */
public class AuthAccessToken {
    private boolean logged;
    private UserInfo userInfo;
    private RoleInfoReq roleInfoReq;
    private HashMap<String, String> extendData;

    public boolean isLogged() {
        return logged;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public RoleInfoReq getRoleInfoReq() {
        return roleInfoReq;
    }

    public void setRoleInfoReq(RoleInfoReq roleInfoReq) {
        this.roleInfoReq = roleInfoReq;
    }

    public HashMap<String, String> getExtendData() {
        return extendData;
    }

    public void setExtendData(HashMap<String, String> extendData) {
        this.extendData = extendData;
    }

    /** 未登录时为空串 */
    public String getLoginUid() {
        return userInfo == null || userInfo.getUid() == null ? "" : userInfo.getUid();
    }

    /**
     * Same rule as getLoginUid: an empty string when userInfo or its token is null, otherwise the
     * token as stored.
     */
    public String getLoginToken() {
        return userInfo == null || userInfo.getToken() == null ? "" : userInfo.getToken();
    }
}
