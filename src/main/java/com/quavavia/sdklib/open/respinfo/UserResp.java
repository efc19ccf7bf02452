/*
 * Immutable login result for the game: uid and token are final and set once in the constructor,
 * which also fills code and msg through the BaseResp setters.
 */
package com.quavavia.sdklib.open.respinfo;

import com.quavavia.sdklib.comm.bean.BaseResp;

/**
 * 登录成功时回调给游戏的用户信息
 */
public class UserResp extends BaseResp {
    private final String uid;
    private final String token;

    public UserResp(int code, String msg, String uid, String token) {
        setCode(code);
        setMsg(msg);
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
