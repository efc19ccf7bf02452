/*
 * Supplies the HTTP builder for the inherited BaseApi: a request becomes a POST to the given url
 * carrying paramMap as form parameters, with the parameter keys written to the log. A null map
 * gives a POST with no parameters.
 */
package com.valsalor.ad.sdk.common.api;

import com.quavavia.sdklib.comm.api.BaseApi;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.network.HttpUtils;
import com.quavavia.sdklib.utils.network.builder.HttpBuilder;
import com.quavavia.sdklib.utils.network.builder.PostHttpBuilder;
import com.quavavia.sdklib.utils.network.callback.Callback;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdBaseApi extends BaseApi {

    /**
     * Tags log lines with the runtime class name, so a subclass such as AdApi logs under its own
     * name.
     */
    private final String logTag = getClass().getSimpleName();


    @Override
    public HttpBuilder customBuilder(String url, Map<String, String> paramMap, Map<String, String> headerMap,
                                     LinkedHashMap<String, File> fileParam, String iconticPara,
                                     Callback callback) {
        PostHttpBuilder httpBuilder = HttpUtils.post().url(url);
        if (paramMap != null) {
            httpBuilder.params(paramMap);
            // only the keys are logged, the values carry device ids and tokens
            LLLog.e(logTag, "http request params map :" + paramMap.keySet().toString());
        }
        return httpBuilder;
    }
}
