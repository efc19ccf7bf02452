/*
 * Creates payment orders: getOrder packs the order fields into form parameters and posts them to
 * the order URL that ApiEndpoints reads from the init response.
 */
package com.quavavia.sdklib.common.api;

import com.quavavia.sdklib.utils.network.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付api
 */
@SuppressWarnings("unused")
public class PayApi extends BaseCommonApi {
    private static volatile PayApi sInstance = null;

    private PayApi() {
    }

    /**
     * Double-checked locking on a volatile field, so at most one instance is created even when
     * threads race.
     */
    public static PayApi get() {
        if (sInstance == null) {
            synchronized (PayApi.class) {
                if (sInstance == null) {
                    sInstance = new PayApi();
                }
            }
        }
        return sInstance;
    }

    public void getOrder(String uid, String cpOrder, int amount,
                         String orderDesc, String cpInfo, String extend,
                         String itemId, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("cp_order", cpOrder);
        // amount becomes its decimal string, so 600 becomes "600", and null text fields become "";
        // extend alone is stored unchanged, so a null extend stays null in the map.
        params.put("amount", String.valueOf(amount));
        params.put("order_desc", orderDesc == null ? "" : orderDesc);
        params.put("cp_info", cpInfo == null ? "" : cpInfo);
        params.put("extend", extend);
        params.put("item_id", itemId == null ? "" : itemId);
        post(ApiEndpoints.getInstance().getReqOrderUrl(), params, callback);
    }
}
