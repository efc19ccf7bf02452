/*
 * Read-only holder for the SDK's string settings, which AppManager gets from SDKBridge.getConfig
 * or by loading it through ConfigHelper.loadConfig. It has no setters and no constructor
 * arguments, so its fields get their values from outside the accessors. Every value stays raw text
 * that callers parse themselves.
 */
package com.quavavia.sdklib.common.bean;

import java.io.Serializable;

public class BaseConfig implements Serializable {

    /**
     * Read by AppManager.getOpenFlag, where "1" gives 1, "2" gives 0 and anything else gives -1.
     */
    private String ll_01_s_o;

    private String ll_dbg_f_e;

    private String ll_dbg_f_e_r;

    /**
     * AppManager.getVerCode parses this as an int and falls back to 1 when it is empty or not a
     * number.
     */
    private String ll_v_code;

    private String ll_v_name;

    private String llad_channel;

    private String lladswitch;

    /**
     * Picks the channel branch in AppManager, and is passed to SDKBridge.setGlobalChannelData
     * together with llsdkfg and both version values.
     */
    private String llsdkcl;

    private String llsdkfg;

    public String getLladswitch() {
        return lladswitch;
    }

    public String getLlad_channel() {
        return llad_channel;
    }

    public String getLlsdkcl() {
        return llsdkcl;
    }

    public String getLlsdkfg() {
        return llsdkfg;
    }

    public String getLl_dbg_f_e() {
        return ll_dbg_f_e;
    }

    public String getLl_dbg_f_e_r() {
        return ll_dbg_f_e_r;
    }

    public String getLl_v_code() {
        return ll_v_code;
    }

    public String getLl_v_name() {
        return ll_v_name;
    }

    public String getLl_01_s_o() {
        return ll_01_s_o;
    }

    @Override
    public String toString() {
        // Lists all nine fields; AppManager logs this text after loading the config.
        return "BaseConfig{" +
               "lladswitch='" + lladswitch + '\'' +
               ", llad_channel='" + llad_channel + '\'' +
               ", llsdkcl='" + llsdkcl + '\'' +
               ", llsdkfg='" + llsdkfg + '\'' +
               ", ll_dbg_f_e='" + ll_dbg_f_e + '\'' +
               ", ll_dbg_f_e_r='" + ll_dbg_f_e_r + '\'' +
               ", ll_v_code='" + ll_v_code + '\'' +
               ", ll_v_name='" + ll_v_name + '\'' +
               ", ll_01_s_o='" + ll_01_s_o + '\'' +
               '}';
    }
}
