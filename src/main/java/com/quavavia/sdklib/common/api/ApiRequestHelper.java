/*
 * Sits between SDK features and the API classes: each request method calls AccountApi or PayApi
 * and adapts the network StringCallback events to the caller's IReqCallback, forwarding before,
 * after and the response text, and skipping them all when that callback is null. Errors come in
 * two kinds: onError(false) means nothing was sent because the input was rejected, onError(true)
 * means the network layer reported a failure. The class also checks order parameters and fills
 * unset role fields with defaults; the single instance holds no state.
 */
package com.quavavia.sdklib.common.api;

import android.content.Context;
import android.util.Base64;

import com.quavavia.sdklib.common.bean.RoleDefault;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.network.callback.StringCallback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.quavavia.sdklib.utils.network.request.Request;

import java.io.UnsupportedEncodingException;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ApiRequestHelper {
    private ApiRequestHelper() {
    }

    private static class InstanceHolder {
        private static final ApiRequestHelper instance = new ApiRequestHelper();
    }

    public static ApiRequestHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 登录
     *
     * @param context context
     */
    public void login(final Context context, StringBuilder stringBuilder, final IReqCallback callback) {
        // Encodes the builder's text as UTF-8 Base64 with the URL-safe alphabet, no line wrapping
        // and no '=' padding, then posts it through AccountApi.loginEncrypted; for example "ab"
        // encodes to YWI. A null builder returns at once without any callback, whereas an empty
        // one encodes to "" and is rejected below.
        if (stringBuilder == null) {
            return;
        }
        String authStr = "";
        try {
            authStr = Base64.encodeToString(stringBuilder.toString().getBytes("utf-8"),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty result means an empty builder or a failed encoding; onError(false) tells the
        // caller no request was sent.
        if (StringUtils.isEmpty(authStr)) {
            LLLog.e("", "login()->data null");
            if (callback != null) {
                callback.onError(false);
            }
            return;
        }
        // The anonymous callback only relays each network event to callback, and onResponse passes
        // the response text on unchanged.
        AccountApi.getInstance().loginEncrypted(authStr, new StringCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                if (callback != null) {
                    callback.onBefore();
                }
            }

            @Override
            public void onAfter() {
                if (callback != null) {
                    callback.onAfter();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    callback.onError(true);
                }
            }

            public void handleResponse(String response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }

    /**
     * 获取订单
     *
     * @param context context
     * @param uid     uid
     * @param orderReq orderReq
     */
    public void createOrder(final Context context, String uid, String extend, OrderReq orderReq, final IReqCallback callback) {
        // uid and orderReq are required here; extend is passed through unchanged and may be null.
        // The description and amount are not checked here; checkOrderParam is the method that
        // checks them.
        if (StringUtils.isEmpty(uid) || orderReq == null) {
            LLLog.e("ll get order uid or orderReq null " + uid + " " + orderReq);
            if (callback != null) {
                callback.onError(false);
            }
            return;
        }
        // The order fields are passed positionally, so this argument order must match
        // PayApi.getOrder's parameter list; cpOrder, orderDesc, cpInfo and itemId are all Strings,
        // and a swap among them would still compile.
        PayApi.get().getOrder(uid,
                orderReq.getCpOrder(),
                orderReq.getAmount(),
                orderReq.getOrderDesc(),
                orderReq.getCpInfo(),
                extend,
                orderReq.getItemId(), new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onBefore(Request request) {
                        if (callback != null) {
                            callback.onBefore();
                        }
                    }

                    @Override
                    public void onAfter() {
                        if (callback != null) {
                            callback.onAfter();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (callback != null) {
                            callback.onError(true);
                        }
                    }

                    public void handleResponse(String response) {
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }

    public void getHistoryAccounts(Context context, final IReqCallback callback) {
        // Takes no input, so unlike login and createOrder it never reports onError(false).
        AccountApi.getInstance().getHistoryAccounts(new StringCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                if (callback != null) {
                    callback.onBefore();
                }
            }

            @Override
            public void onAfter() {
                if (callback != null) {
                    callback.onAfter();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    callback.onError(true);
                }
            }

            public void handleResponse(String response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }

    /**
     * 获取订单检测
     *
     * @param orderReq 订单参数
     * @return 返回检测
     */
    public boolean checkOrderParam(OrderReq orderReq) {
        // Accepts only a non-null request with a non-empty description and a positive amount:
        // amount 0 or -5 fails, and amount 1 with description "gem" passes. cpOrder and itemId are
        // not checked.
        if (orderReq == null) {
            LLLog.e("LLSDKCommonReqImpl", "[LLSDK]-checkOrderParam orderReq null");
            return false;
        } else if (StringUtils.isEmpty(orderReq.getOrderDesc()) || orderReq.getAmount() <= 0) {
            LLLog.e("LLSDKCommonReqImpl", "[LLSDK]-checkOrderParam orderDesc null or amount <= 0");
            return false;
        }
        return true;
    }

    /**
     * 填充角色信息的默认值，防止为空
     *
     * @param roleInfoReq     roleInfoReq
     * @param defaultRoleInfo 默认角色信息
     */
    public void fillRoleDefaults(RoleInfoReq roleInfoReq, RoleDefault defaultRoleInfo) {
        // Only fields that are unset, meaning an empty string or a number of zero or less, are
        // replaced, and the request is changed in place; a null roleInfoReq leaves nothing to do.
        // Each replacement takes the matching default when that default is itself set, otherwise a
        // fixed fallback. Example: roleLevel 0 with a default level of 3 becomes 3, and with
        // defaultRoleInfo null becomes 15, while a roleName of "hero" stays untouched.
        if (roleInfoReq != null) {
            if (StringUtils.isEmpty(roleInfoReq.getRoleId())) {
                roleInfoReq.setRoleId(defaultRoleInfo != null && !StringUtils.isEmpty(defaultRoleInfo.getRoleId()) ?
                        defaultRoleInfo.getRoleId() : "roleId");
            }
            if (roleInfoReq.getRoleLevel() <= 0) {
                roleInfoReq.setRoleLevel(defaultRoleInfo != null && defaultRoleInfo.getRoleLevel() > 0 ?
                        defaultRoleInfo.getRoleLevel() : 15);
            }
            if (roleInfoReq.getRoleVipLevel() <= 0) {
                roleInfoReq.setRoleVipLevel(defaultRoleInfo != null && defaultRoleInfo.getRoleVipLevel() > 0 ?
                        defaultRoleInfo.getRoleVipLevel() : 15);
            }
            if (StringUtils.isEmpty(roleInfoReq.getRoleName())) {
                roleInfoReq.setRoleName(defaultRoleInfo != null && !StringUtils.isEmpty(defaultRoleInfo.getRoleName()) ?
                        defaultRoleInfo.getRoleName() : "roleName");
            }
            if (StringUtils.isEmpty(roleInfoReq.getZone())) {
                roleInfoReq.setZone(defaultRoleInfo != null && !StringUtils.isEmpty(defaultRoleInfo.getZone()) ?
                        defaultRoleInfo.getZone() : "zone");
            }
            if (roleInfoReq.getBalance() <= 0) {
                roleInfoReq.setBalance(defaultRoleInfo != null && defaultRoleInfo.getBalance() > 0 ?
                        defaultRoleInfo.getBalance() : 15);
            }
        }
    }

}
