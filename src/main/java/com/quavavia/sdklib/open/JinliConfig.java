/*
 * Channel config extending BaseConfig with one read-only string field, the API key for this
 * channel.
 */
package com.quavavia.sdklib.open;

import com.quavavia.sdklib.common.bean.BaseConfig;

/**
 * 金立渠道配置
 */
public class JinliConfig extends BaseConfig {

    private String ll_108_jinli_apikey;

    public String getLl_108_jinli_apikey() {
        return ll_108_jinli_apikey;
    }
}
