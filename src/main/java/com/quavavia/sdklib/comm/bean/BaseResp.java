/*
 * Common code and msg fields that every response type here extends; a new instance has code 0 and
 * msg null, so it does not read as success.
 */
package com.quavavia.sdklib.comm.bean;

/**
 * 接口返回的基本信息：code 为1表示成功
 */
public class BaseResp {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
