/*
 * Same shape as JinliConfig: a BaseConfig with one read-only field, here the channel app id.
 */
package com.quavavia.sdklib.open;

import com.quavavia.sdklib.common.bean.BaseConfig;

/**
 * vivo渠道配置
 */
public class VivoConfig extends BaseConfig {

    private String ll_106_vivo_appid;

    public String getLl_106_vivo_appid() {
        return ll_106_vivo_appid;
    }
}
