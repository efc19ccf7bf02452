/*
 * Base for HTTP API classes: post builds a request through customBuilder and executes it with the
 * given callback.
 */
package com.quavavia.sdklib.comm.api;

import com.quavavia.sdklib.utils.network.HttpUtils;
import com.quavavia.sdklib.utils.network.builder.HttpBuilder;
import com.quavavia.sdklib.utils.network.callback.Callback;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口基类：customBuilder 构建请求，post 以回调执行
 */
public class BaseApi {

    /**
     * By default makes a POST to url with paramMap as its parameters; a subclass can override this
     * to shape every request, since post always goes through it.
     */
    public HttpBuilder customBuilder(String url, Map<String, String> paramMap, Map<String, String> headerMap,
                                     LinkedHashMap<String, File> fileParam, String iconticPara,
                                     Callback callback) {
        return HttpUtils.post().url(url).params(paramMap);
    }

    protected void post(String url, Map<String, String> params, Callback callback) {
        // Passes null for headers, files and the extra string, so an override must accept nulls
        // there.
        customBuilder(url, params, null, null, null, callback).execute(callback);
    }
}
