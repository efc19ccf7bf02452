/*
 * Sample game screen that drives the SDK. onCreate registers one SDK result callback and then
 * calls initSDK; the results show in the login and version text views or as toasts. Buttons
 * trigger login, account switching and payments in fen. Each lifecycle method and the back key are
 * forwarded to the object returned by LLSDK.getInstance().
 */
package com.valsalor.web.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.open.ILLSDKCallback;
import com.quavavia.sdklib.open.ILLSDKExitCallback;
import com.quavavia.sdklib.open.ILLSDKInitCallback;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.respinfo.UserResp;

/**
 * 示例游戏：初始化SDK，登录、切换账号和支付，并把生命周期转给SDK
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private TextView loginInfo;
    private TextView sdkVersion;
    private EditText customAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.llsdk_demo_activity_main);
        loginInfo = findViewById(R.id.ll_demo_login_info);
        sdkVersion = findViewById(R.id.ll_demo_sdk_version);
        customAmount = findViewById(R.id.ll_demo_pay_custom_et);
        int[] buttons = {R.id.ll_demo_login, R.id.ll_demo_switch_account, R.id.ll_demo_pay001, R.id.ll_demo_pay01,
                R.id.ll_demo_pay1, R.id.ll_demo_pay6, R.id.ll_demo_pay_custom};
        // Every button shares this activity as its listener, and onClick dispatches on the view
        // id.
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }

        // Login, logout and payment results all arrive through this one callback, which updates
        // the login text or shows a toast.
        LLSDK.getInstance().setLLSDKCallback(new ILLSDKCallback() {
            @Override
            public void onLoginSuccess(UserResp resp) {
                loginInfo.setText("登录成功 uid:" + resp.getUid() + " token:" + resp.getToken());
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                loginInfo.setText("登录失败 " + code + " " + msg);
            }

            @Override
            public void onLogout() {
                loginInfo.setText("已注销");
            }

            @Override
            public void onPayResponse() {
                Toast.makeText(MainActivity.this, "支付完成", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPayFailure(int code, String msg) {
                Toast.makeText(MainActivity.this, "支付失败 " + code + " " + msg, Toast.LENGTH_SHORT).show();
            }
        });
        LLSDK.getInstance().initSDK(this, new ILLSDKInitCallback() {
            @Override
            public void onInitResponse(int code, String msg) {
                // The version is read inside the init callback, once init has answered.
                sdkVersion.setText("SDK版本:" + LLSDK.getInstance().getSDKVersion() + " 初始化结果:" + code + " " + msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_demo_login) {
            LLSDK.getInstance().login(this);
        } else if (id == R.id.ll_demo_switch_account) {
            LLSDK.getInstance().switchAccount();
        } else if (id == R.id.ll_demo_pay001) {
            // Amounts are in fen, so 1, 10, 100 and 600 stand for 0.01, 0.1, 1 and 6 of the main
            // unit.
            pay(1);
        } else if (id == R.id.ll_demo_pay01) {
            pay(10);
        } else if (id == R.id.ll_demo_pay1) {
            pay(100);
        } else if (id == R.id.ll_demo_pay6) {
            pay(600);
        } else if (id == R.id.ll_demo_pay_custom) {
            try {
                // Converts the typed main-unit amount to fen; rounding instead of truncating
                // matters because 0.29 * 100 is 28.999999999999996 as a double and would otherwise
                // become 28. Empty or non-numeric text throws NumberFormatException.
                pay((int) Math.round(Double.parseDouble(customAmount.getText().toString()) * 100));
            } catch (NumberFormatException e) {
                Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** amount 单位为分 */
    private void pay(int amount) {
        OrderReq orderReq = new OrderReq();
        // The CP order id is built from the current time in milliseconds.
        orderReq.setCpOrder("cp" + System.currentTimeMillis());
        orderReq.setAmount(amount);
        // The description reuses the amount in fen, so pay(600) is described as 600钻石.
        orderReq.setOrderDesc(amount + "钻石");
        orderReq.setCpInfo("demo");
        orderReq.setItemId("diamond");
        LLSDK.getInstance().pay(this, orderReq);
    }

    /**
     * Each lifecycle method calls super first and then forwards to the SDK.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LLSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LLSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LLSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LLSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LLSDK.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called: the activity finishes only when the SDK reports
        // onExit, and onCancel keeps the game open.
        LLSDK.getInstance().onExit(new ILLSDKExitCallback() {
            @Override
            public void onExit() {
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LLSDK.getInstance().onDestory();
    }
}
