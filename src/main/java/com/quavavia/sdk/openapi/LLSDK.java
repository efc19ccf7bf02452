/*
 * Public ILLApi implementation kept as one static instance that callers obtain through getInstance
 * and then activate with initSDK. initSDK creates the AuthHandler, marks the instance initialized
 * and runs the startup sequence. Almost every other method forwards to that handler only when
 * mAuth is non-null, so before initSDK or after destroy or exit they do nothing, or return "" or
 * null. onDestory and the exit listener clear the handler and the shared reference, so the next
 * getInstance builds a new instance.
 */
package com.quavavia.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.quavavia.sdklib.auth.AuthAccessToken;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.open.IExceptionCallback;
import com.quavavia.sdklib.open.ILLApi;
import com.quavavia.sdklib.open.ILLSDKCallback;
import com.quavavia.sdklib.open.ILLSDKExitCallback;
import com.quavavia.sdklib.open.ILLSDKExitListener;
import com.quavavia.sdklib.open.ILLSDKInitCallback;
import com.quavavia.sdklib.open.LLService;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;
import com.quavavia.sdklib.utils.LLLog;

import java.util.HashMap;

public class LLSDK implements ILLApi {
    /**
     * Shared instance: getInstance may replace it, initSDK sets it to the receiver, and onDestory
     * or a completed exit sets it to null.
     */
    private static LLSDK sLLSDK = null;

    /** 是否已初始化 */
    private boolean mInitialized;
    /**
     * Null until initSDK runs; the null checks on it decide whether each API call does anything.
     */
    private AuthHandler mAuth;
    /** init 回调onInitResponse */
    private ILLSDKInitCallback illsdkInitCallback;
    /**
     * 防止外部new
     */
    private LLSDK() {
    }

    /**
     * 获取实例，未初始化时重新创建
     *
     */
    public static synchronized ILLApi getInstance(){
        // A fresh instance is created whenever the held one is not initialized, so a reference
        // held from before is no longer the shared one until initSDK is called on it.
        LLLog.e("LLSDK", "LLSDK->call-getInstance()");
        // Trace: the first call creates A; after A.initSDK, later calls return A; with no initSDK
        // between calls, each call returns a new instance.
        if(sLLSDK == null){
            sLLSDK = new LLSDK();
            LLLog.e("LLSDK", "llsdk->getInstance()-" + "sLLSDK == null-" + " mInitialized");
        }else{
            if(!sLLSDK.initialized()) {
                LLLog.e("LLSDK", "llsdk->getInstance()-" + "sLLSDK.mInitialized()-" + " mInitialized");
                sLLSDK = new LLSDK();
            }
        }
        LLLog.e("LLSDK", "llsdk->getInstance() initialized:" + sLLSDK.initialized());
        return sLLSDK;
    }

    /**
     * 注册SDK回调
     * @param callback 回调实例
     */
    @Override
    public void setLLSDKCallback(ILLSDKCallback callback){
        // Goes straight to SDKBridge without checking mAuth, so this callback can be set before
        // initSDK; logout reports through it.
        SDKBridge.get().setLlsdkCallback(callback);
    }

    /**
     *  sdk初始化
     * @param context 上下文
     * @param illsdkInitCallback init方法回调
     *
     */
    @Override
    public ILLApi initSDK(Context context, ILLSDKInitCallback illsdkInitCallback){
        LLLog.e("LLSDK", "LLSDK->call-initSDK(Context, ILLSDKInitCallback)");
        // Stored before init so that init can hand it to AuthHandler.initSdk.
        this.illsdkInitCallback = illsdkInitCallback;
        // A second initSDK call builds a new handler, which also resets the shared access token
        // and drops the current login.
        mAuth = new AuthHandler(context);
        LLLog.e("LLSDK", "llsdk->init()- before-initialized:" + initialized());
        // This instance becomes the shared one, so initSDK on a held instance after another
        // getInstance or after onDestory is the one that later calls reach.
        sLLSDK = this;
        // Set before init runs, so initialized reads true even while ad init is pending or after
        // it fails.
        setInitialized(true);
        LLLog.e("LLSDK", "llsdk->init()- after-initialized:" + initialized());
        this.init(context);
        return sLLSDK;
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        LLLog.e("LLSDK", "LLSDK->call-setDebugMode()");
        // A static flag on LLLog, so it affects all logging, not just this instance.
        LLLog.DEBUG_LOG = isDebug;
    }
    /**
     * sdk初始化
     * @param context 上下文
     */
    private void init(Context context){
        // Order used here: crash handler, then prepare, then LLService, then SDK init, whose
        // result may arrive asynchronously on the ad path.
        SDKBridge.get().initCrashHandler(context);
        mAuth.prepare();
        context.startService(new Intent(context,LLService.class));
        mAuth.initSdk(context, illsdkInitCallback);
    }

    private boolean initialized() {
        return mInitialized;
    }

    private void setInitialized(boolean initialized) {
        this.mInitialized = initialized;
    }

    /**
     * 获取SDK版本号
     * @return 版本号
     */
    @Override
    public String getSDKVersion(){
        LLLog.e("LLSDK", "LLSDK->call-getSDKVersion()");
        // Returns an empty string instead of a version before initSDK or after destroy.
        return mAuth != null ? mAuth.getSDKVersion() : "";
    }

    @Override
    public int getApkVersionCode() {
        // These version getters go to Global or SDKBridge directly and work without initSDK.
        return Global.getVerCode();
    }

    @Override
    public String getApkVersionName() {
        return Global.getVerName();
    }

    @Override
    public int getApkVersionCode(Context context) {
        return SDKBridge.get().getVerCode(context);
    }

    @Override
    public String getApkVersionName(Context context) {
        return SDKBridge.get().getVerName(context);
    }


    /**
     * 登陆
     * @param context 上下文
     */
    @Override
    public void login(Context context){
        LLLog.e("LLSDK", "LLSDK->call-login(Context, ILoginCallback)");
        if(mAuth != null){
            // The context given here launches AuthActivity, which need not be the one given to
            // initSDK.
            mAuth.startLogin(context);
        }
    }

    /**
     * 设置角色数据
     * @param info 角色数据
     */
    @Override
    public void setRoleData(RoleInfoReq info) {
        LLLog.e("LLSDK", "LLSDK->call-setRoleData(RoleInfoReq)");
        if(mAuth != null){
            mAuth.setRoleInfo(info);
        }
    }

    @Override
    public void switchAccount() {
        LLLog.e("LLSDK", "LLSDK->call-switchAccount()");
        if(mAuth != null){
            mAuth.switchAccount();
        }
    }


    /**
     * 支付
     * @param context 上下文
     * @param orderReq order
     */
    @Override
    public void pay(Context context, OrderReq orderReq){
        LLLog.e("LLSDK", "LLSDK->call-getInstance(Context, OrderReq, IPayCallback)");
        if(mAuth != null){
            mAuth.pay(context, orderReq);
        }
    }

    @Override
    public void onStart() {
        LLLog.e("LLSDK", "LLSDK->call-onStart()");
        if(mAuth != null){
            mAuth.onStart();
        }
    }

    @Override
    public void onResume() {
        LLLog.e("LLSDK", "LLSDK->call-onResume()");
        if(mAuth != null){
            // onResume shows the floating view; onPause and onStop hide it again through the
            // handler.
            mAuth.showFloatingView();
        }
    }

    @Override
    public void onPause() {
        LLLog.e("LLSDK", "LLSDK->call-onPause()");
        if(mAuth != null){
            mAuth.onPause();
        }
    }

    @Override
    public void onStop() {
        LLLog.e("LLSDK", "LLSDK->call-onStop()");
        if(mAuth != null){
            mAuth.onStop();
        }
    }

    @Override
    public void onRestart() {
        LLLog.e("LLSDK", "LLSDK->call-onRestart()");
        if(mAuth != null){
            mAuth.onRestart();
        }
    }

    @Override
    public void onKeyBack() {
        LLLog.e("LLSDK", "LLSDK->call-onKeyBack()");
        if(mAuth != null){
            mAuth.onKeyBack();
        }
    }

    @Override
    public void onDestory(){
        LLLog.e("LLSDK", "LLSDK->call-exit()");
        LLLog.e("LLSDK", "llsdk->exit() before initialized:" + initialized());
        // The flag is cleared first, then the handler is destroyed, and finally both references
        // are nulled, so later calls on this object do nothing.
        setInitialized(false);
        LLLog.e("LLSDK", "llsdk->exit() after initialized:" + initialized());
        if(mAuth != null){
            mAuth.onDestroy();
        }
        mAuth = null;
        sLLSDK = null;
    }

    /**
     * 退出SDK
     *
     */
    @Override
    public void onExit(){
        // Delegates with a null callback, so only the exit listener's steps take effect.
        this.onExit(null);
    }

    /**
     * 退出SDK
     * @param callback 退出回调
     */
    @Override
    public void onExit(final ILLSDKExitCallback callback){
        LLLog.e("LLSDK", "LLSDK->call-exit()");
        LLLog.e("LLSDK", "llsdk->exit() before initialized:" + initialized());
        // Before initSDK or after destroy, exit does nothing and the given callback is never
        // called.
        if(mAuth != null){
            // SDKBridge.onExit decides when these listener methods fire; between them initialized
            // is false but mAuth is still set, so forwarding calls still reach the handler.
            mAuth.exit(new ILLSDKExitListener(){
                @Override
                public void onExitBefore() {
                    setInitialized(false);
                    LLLog.e("LLSDK", "llsdk->exit() after initialized:" + initialized());
                }

                @Override
                public void onExitAfter() {
                    // Once this runs, every gated method on this instance does nothing and
                    // getInstance will create a new instance.
                    mAuth = null;
                    sLLSDK = null;
                }
            }, callback);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        LLLog.e("LLSDK", "LLSDK->call-onNewIntent(Intent)");
        if(mAuth != null){
            mAuth.onNewIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LLLog.e("LLSDK", "LLSDK->call-onConfigurationChanged(Configuration)");
        if(mAuth != null){
            mAuth.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LLLog.e("LLSDK", "LLSDK->call-onActivityResult(int, int, Intent)");
        if(mAuth != null){
            mAuth.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setExtendedData(HashMap<String, String> data) {
        LLLog.e("LLSDK", "LLSDK->call-setExtendedData(HashMap<String, String>)");
        if(mAuth != null){
            mAuth.setExtendedData(data);
        }
    }

    @Override
    public void setExceptionCallback(IExceptionCallback callback) {
        LLLog.e("LLSDK", "LLSDK->call-setExceptionCallback(IExceptionCallback)");
        if(mAuth != null){
            // Unlike setLLSDKCallback, the exception callback is registered only after initSDK,
            // because this call requires mAuth.
            mAuth.setExceptionCallback(callback);
        }
    }

    @Override
    public void handleToSDKException(Thread thread, Throwable ex) {
        LLLog.e("LLSDK", "LLSDK->call-handleToSDKException(Thread, Throwable)");
        if(mAuth != null){
            // Exceptions passed in before initSDK or after destroy are ignored.
            mAuth.handleException(thread, ex);
        }
    }



    @Override
    public AuthAccessToken getAuth(){
        LLLog.e("LLSDK", "LLSDK->call-getAuth()");
        // Null before initSDK or after destroy or exit; otherwise it is whatever token SDKBridge
        // currently holds.
        return mAuth != null ? mAuth.getAuth() : null;
    }
}
