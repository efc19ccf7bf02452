/*
 * Glue between the public LLSDK entry point and the SDKBridge singleton, holding the Context it
 * was built with for lifecycle calls that take none. Login and pay open AuthActivity, and the
 * "intent_start_pager" extra is what differs between the two intents. Logout, role data and
 * extended data all act on the AuthAccessToken that SDKBridge currently holds, read fresh on each
 * call. Init goes through SDKADAdapter first when SDKBridge reports isAd, and calls SDKInitCall
 * directly otherwise.
 */
package com.quavavia.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.quavavia.sdklib.auth.AuthAccessToken;
import com.quavavia.sdklib.auth.AuthActivity;
import com.quavavia.sdklib.common.bean.BaseConfig;
import com.quavavia.sdklib.open.IExceptionCallback;
import com.quavavia.sdklib.open.ILLSDKExitCallback;
import com.quavavia.sdklib.open.ILLSDKExitListener;
import com.quavavia.sdklib.open.ILLSDKInitCallback;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;
import com.valsalor.ad.sdk.openapi.ILLADInitCallback;
import com.valsalor.ad.sdk.openapi.SDKADAdapter;

import java.util.HashMap;

class AuthHandler{
    private Context context;
    private final String logTag = this.getClass().getSimpleName();
    private final BaseConfig config;

    AuthHandler(Context context){
        this.context = context;
        // Each new handler installs a fresh AuthAccessToken in SDKBridge, so any login state held
        // there is dropped whenever LLSDK.initSDK builds a handler.
        SDKBridge.get().setAccess(new AuthAccessToken());
        config = SDKBridge.get().check(context);
        if(SDKBridge.get().isAdP()){
        }
    }
    /**
     * Reads SDKBridge on every call rather than caching, so callers always see the token currently
     * set; the null checks below guard a missing one.
     */
    AuthAccessToken getAuth(){
        return SDKBridge.get().getAccess();
    }

    /**
     * 跳转登陆界面
     * @param context 上下文
     */
    void startLogin(Context context){
        // The launching context passed here is used, not the one kept from the constructor; pay
        // builds the same intent with "view_pay" instead of "view_login".
        context.startActivity(
                new Intent(context,AuthActivity.class)
                        .putExtra("intent_start_pager","view_login")
        );
    }

    void switchAccount(){
        if(getAuth() != null) {
            // Switching only logs out; it opens no login screen, so the caller must start login
            // again.
            if (getAuth().isLogged())
                logout();
        }
    }

    void logout(){
        if(getAuth() != null) {
            // The flag and user info are cleared before onLogout fires; when nobody is logged in,
            // nothing changes and no callback is made.
            if (getAuth().isLogged()){
                getAuth().setLogged(false);
                getAuth().setUserInfo(null);
                if(SDKBridge.get().getLlsdkCallback() != null){
                    SDKBridge.get().getLlsdkCallback().onLogout();
                }
            }
        }
    }

    /**
     * 发起支付
     * @param context 上下文
     * @param orderReq 支付信息
     */
    void pay(Context context, OrderReq orderReq){
        if(getAuth() != null) {
            // A missing login is only logged; the pay screen still opens below.
            if (!getAuth().isLogged()) {
                LLLog.e(logTag, "[LLSDK]-pay no login");
            }
        }
        if(orderReq != null){
            if(StringUtils.isEmpty(orderReq.getOrderDesc())){
                LLLog.e(logTag, "[LLSDK]-pay order desc null");
            }
            // The order travels in a static field of AuthActivity, not in the intent, so a second
            // pay call overwrites the previous order.
            AuthActivity.mOrderReq = orderReq;
            context.startActivity(new Intent(context, AuthActivity.class)
                            .putExtra("intent_start_pager","view_pay"));
        }else{
            LLLog.e(logTag, "[LLSDK]-pay-orderReq class null");
        }
    }

    void initSdk(final Context context, final ILLSDKInitCallback callback){
        // On the ad path, SDKInitCall runs only inside the adapter callback and only for code 1;
        // any other code is just logged and the init callback is never reached.
        if(SDKBridge.get().isAd()){
            SDKADAdapter.get().readConfig(context);
            SDKADAdapter.get().sdkAdInitApi(context, new ILLADInitCallback() {
                @Override
                public void onInitResponse(int code, String message, String extend) {
                    LLLog.e(logTag,"[LLSDK]-ad init code:" + code + " msg:"+message);
                    if(code == 1){
                        // The extend string is stored before SDKInitCall so it is already set when
                        // init runs.
                        SDKBridge.get().setInitReqExtends(extend);
                        SDKBridge.get().SDKInitCall(context,callback);
                    }
                }
            });
        }else{
            SDKBridge.get().SDKInitCall(context,callback);
        }
    }

    String getSDKVersion(){
        return SDKBridge.get().getSDKVersion();
    }

    void prepare() {

    }

    void setRoleInfo(RoleInfoReq info){
        if(getAuth() != null) {
            // Role info given while logged out is dropped without any log.
            if (getAuth().isLogged())
                getAuth().setRoleInfoReq(info);
        }
    }

    void setExceptionCallback(IExceptionCallback callback){
        SDKBridge.get().setExceptionCallback(callback);
    }

    void handleException(Thread thread, Throwable ex){
        SDKBridge.get().handleToSDKException(thread, ex);
    }


    void setExtendedData(HashMap<String, String> data) {
        // Unlike role info, extended data is stored whether or not a user is logged in.
        if(getAuth() != null)
        getAuth().setExtendData(data);
    }

    void onKeyBack() {

    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    void onConfigurationChanged(Configuration newConfig) {
        // newConfig is not passed on; SDKBridge gets only the context kept from construction.
        SDKBridge.get().onConfigurationChanged(context);
    }

    void onNewIntent(Intent intent) {

    }

    void onStart() {

    }

    void showFloatingView() {
        SDKBridge.get().showFloatingView(context);
    }

    /**
     * Both onPause and onStop hide the floating view that LLSDK.onResume shows through
     * showFloatingView.
     */
    void onPause() {
        hideFloatingView();
    }

    void onStop() {
        hideFloatingView();
    }

    void onRestart() {

    }

    private void hideFloatingView() {
        SDKBridge.get().dismissFloatingView(context);
    }

    void exit(ILLSDKExitListener exitListener, final ILLSDKExitCallback callback) {
        SDKBridge.get().onExit(context, exitListener, callback);
    }

    void onDestroy() {
        SDKBridge.get().onSDKDestroy(context);
    }
}
