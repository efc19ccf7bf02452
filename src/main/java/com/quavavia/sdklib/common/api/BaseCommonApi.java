package com.quavavia.sdklib.common.api;

import com.quavavia.sdklib.comm.api.BaseApi;

/**
 * 账号与支付接口的基类
 */
public class BaseCommonApi extends BaseApi {
}
