/*
 * Account data for one user, extending BaseResp so it also carries code and msg. The constructors
 * build it from credentials alone or together with uid and token, and the three flag fields use
 * the int values given in the class comment.
 */
package com.quavavia.sdklib.auth;

import com.quavavia.sdklib.comm.bean.BaseResp;

import java.util.Map;

/**
 * 用户信息：telephone 为1表示未绑定手机，idCard 为1表示未实名，floating 为1表示显示浮标
 */
public class UserInfo extends BaseResp {
    private String uid;
    private String token;
    /**
     * Int flags, not booleans; each defaults to 0 until set.
     */
    private int telephone;
    private int idCard;
    private int floating;
    private Map<String, String> channelExt;
    private String username;
    private String password;

    /**
     * Leaves every field null or 0, for filling through the setters.
     */
    public UserInfo() {
    }

    public UserInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Chains to the two-argument constructor first so username and password are set the same way,
     * then adds uid and token.
     */
    public UserInfo(String username, String password, String uid, String token) {
        this(username, password);
        this.uid = uid;
        this.token = token;
    }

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

    public int getTelephone() {
        return telephone;
    }

    public void setTelephone(int telephone) {
        this.telephone = telephone;
    }

    public int getIdCard() {
        return idCard;
    }

    public void setIdCard(int idCard) {
        this.idCard = idCard;
    }

    public int getFloating() {
        return floating;
    }

    public void setFloating(int floating) {
        this.floating = floating;
    }

    public void setChannelExt(Map<String, String> channelExt) {
        this.channelExt = channelExt;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
