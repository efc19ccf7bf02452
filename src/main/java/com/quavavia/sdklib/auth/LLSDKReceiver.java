/*
 * Turns a pay result broadcast into a call on the SDKBridge singleton: success when p_code is 1,
 * otherwise a failure with the code and a message.
 */
package com.quavavia.sdklib.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavavia.sdklib.open.SDKBridge;

/**
 * 支付插件的结果广播(com.valsalor.android.paysdk.plugin.ACTION_P_RESULT)：p_code 为1表示支付成功，否则为失败码，p_msg 为失败信息
 */
public class LLSDKReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing p_code falls back to 99, so such a broadcast is reported as a failure with
        // code 99.
        int code = intent.getIntExtra("p_code", 99);
        if (code == 1) {
            SDKBridge.get().paySuccCallback();
        } else {
            String msg = intent.getStringExtra("p_msg");
            SDKBridge.get().payFailedCallback(code, msg == null ? "支付失败" : msg);
        }
    }
}
