/*
 * Endpoint URLs fixed when the class first loads: LLLog.DBG_F_REQ at that moment picks staging or
 * production, so later changes to the flag or to debugBaseUrl change nothing.
 */
package com.valsalor.ad.sdk.common.api;

import com.quavavia.sdklib.utils.LLLog;

public class ApiUrls {

    public static String debugBaseUrl = "http://staging.example/api/";
    public static final String initUrl =
            (LLLog.DBG_F_REQ ? debugBaseUrl : "https://ads.example/api/") + "init";
    public static final String loginUrl =
            (LLLog.DBG_F_REQ ? debugBaseUrl : "https://ads.example/api/") + "login_c1";
    public static final String registerUrl =
            (LLLog.DBG_F_REQ ? debugBaseUrl : "https://ads.example/api/") + "register_c1";

}
