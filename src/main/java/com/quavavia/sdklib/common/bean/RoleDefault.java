package com.quavavia.sdklib.common.bean;

import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;

/**
 * 角色数据缺项时使用的默认值
 */
public class RoleDefault extends RoleInfoReq {
}
