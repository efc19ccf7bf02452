/*
 * Process-wide singleton that holds the SDK's runtime state: the loaded config, the access token,
 * the registered callbacks, the floating view and the result broadcast receiver. Startup goes
 * through check, which fills Global from the manifest if needed, then loads the config, applies
 * channel and version data, and verifies the manifest. SDKInitCall registers the receiver on the
 * application context, and onSDKDestroy unregisters it and clears the token. The success and
 * failure helpers forward events to the ILLSDKCallback only when one has been set. Otherwise the
 * event is dropped.
 */
package com.quavavia.sdklib.open;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

import com.quavavia.sdklib.auth.AuthAccessToken;
import com.quavavia.sdklib.auth.LLSDKReceiver;
import com.quavavia.sdklib.auth.UserInfo;
import com.quavavia.sdklib.comm.CommAppManager;
import com.quavavia.sdklib.comm.IContentFilter;
import com.quavavia.sdklib.comm.bean.ApkEntryInfo;
import com.quavavia.sdklib.comm.bean.BaseResp;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.common.api.ApiEndpoints;
import com.quavavia.sdklib.common.api.ApiRequestHelper;
import com.quavavia.sdklib.common.api.IReqCallback;
import com.quavavia.sdklib.common.bean.BaseConfig;
import com.quavavia.sdklib.common.bean.RoleDefault;
import com.quavavia.sdklib.common.manager.AppManager;
import com.quavavia.sdklib.common.manager.ConfigHelper;
import com.quavavia.sdklib.common.manager.ResponseParser;
import com.quavavia.sdklib.crash.CrashHandler;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;
import com.quavavia.sdklib.open.respinfo.OrderResp;
import com.quavavia.sdklib.open.respinfo.UserResp;
import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.DeviceUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.view.FloatingView;

public class SDKBridge {
    /**
     * Runtime simple class name, used as the log tag.
     */
    private final String TAG = getClass().getSimpleName();
    private IExceptionCallback iExceptionCallback;

    private ILLSDKCallback illsdkCallback;
    private String mInitReqExtends;
    private BaseConfig mBaseConfig;
    private AuthAccessToken mAuthAccessToken;
    private CrashHandler mCrashHandler;
    private LLSDKReceiver mLlsdkReceiver;
    private FloatingView mFloatingView;
    /**
     * Stays false until setFloatingShow is called. Nothing in this class reads it besides its
     * getter.
     */
    private boolean floatingShow;//浮标是否显示，默认false
    private boolean appFloatingShow = true;//浮标是否显示，默认true
    /**
     * Set only by SDKInitCall, and only when it is given an Activity. Otherwise it stays null.
     */
    private String mainClassName;
    private IHandlerCallback iHandlerCallback;

    public String getInitReqExtends() {
        return mInitReqExtends;
    }

    private SDKBridge() {

    }

    /**
     * The holder class is loaded on the first get(), so the single instance is created lazily by
     * the JVM's class initialisation.
     */
    private static class InnerSingleton {
        private static final SDKBridge instance = new SDKBridge();
    }

    public static SDKBridge get() {
        return InnerSingleton.instance;
    }

    public void setInitReqExtends(String initReqExtends) {
        this.mInitReqExtends = initReqExtends;
    }

    public IHandlerCallback getHandlerCallback() {
        return iHandlerCallback;
    }

    public void setHandlerCallback(IHandlerCallback iHandlerCallback) {
        this.iHandlerCallback = iHandlerCallback;
    }

    public ILLSDKCallback getLlsdkCallback() {
        return illsdkCallback;
    }

    public void setLlsdkCallback(ILLSDKCallback illsdkCallback) {
        this.illsdkCallback = illsdkCallback;
    }

    public boolean isLLSDKCallbackNotNull() {
        return illsdkCallback != null;
    }

    /**
     * Each of these forwarders checks for a registered ILLSDKCallback first, so events raised
     * before setLlsdkCallback are silently lost.
     */
    public void payFailedCallback(int code, String msg) {
        if (isLLSDKCallbackNotNull()) {
            getLlsdkCallback().onPayFailure(code, msg);
        }
    }

    public void loginFailedCallback(int code, String msg) {
        if (isLLSDKCallbackNotNull()) {
            getLlsdkCallback().onLoginFailure(code, msg);
        }
    }

    public void paySuccCallback() {
        if (isLLSDKCallbackNotNull()) {
            getLlsdkCallback().onPayResponse();
        }
    }

    public void loginSuccCallback(UserResp resp) {
        if (isLLSDKCallbackNotNull()) {
            getLlsdkCallback().onLoginSuccess(resp);
        }
    }

    /**
     * Forwards to the IHandlerCallback if one is set. The flag is passed through unchanged.
     */
    public void callLoginSuc(boolean setUname) {
        if (getHandlerCallback() != null) {
            getHandlerCallback().onLogin(setUname);
        }
    }


    public void callRegSuc(boolean setUname) {
        if (getHandlerCallback() != null) {
            getHandlerCallback().onRegister(setUname);
        }
    }


    /**
     * Passes a null config class through to loadConfig.
     */
    public <T extends BaseConfig> T check(Context context) {
        return check(context, null);
    }

    /**
     * Global is filled first because confCheck reads the app id, channel and flag from Global.
     */
    public <T extends BaseConfig> T check(Context context, Class<T> configClass) {
        //全局数据未初始化时先初始化
        if (!Global.isAppInit()) {
            // Called only while the app is not yet initialised, so on this path the ternary in
            // initGlobalData always stores the application context.
            initGlobalData(context);
        }
        T cfg = confCheck(context, configClass);
        AppManager.getInstance().checkManifestConfig(context);

        return cfg;
    }

    public void initGlobalData(Context context) {
        // When Global already reports init, the given context is stored as is. Otherwise its
        // application context is stored.
        Global.setContext(Global.isAppInit() ? context : context.getApplicationContext());
        Global.setRealScreenHeight(DensityUtils.getRealScreenH(context));
        Global.setRealScreenWidth(DensityUtils.getRealScreenW(context));
        // An app id already present in Global wins. The manifest meta-data LL_APPID is read only
        // when the id is empty.
        if (StringUtils.isEmpty(Global.getAppId())) {
            Global.setAppId(String.valueOf(DeviceUtils.getMetaData(context, "LL_APPID")));
        }
    }

    public <T extends BaseConfig> T confCheck(Context context, Class<T> configClass) {
        // Loads and caches the config before applying debug settings, so getConfig reflects this
        // call afterwards.
        T cfg = readConfig(context, configClass);
        applyDebugConfig(context);
        if (null != cfg) {
            LLLog.e(TAG, "[LLSDK]-acme config info:" + cfg.toString());
            // Channel and version data from the config are copied only before app init, so a later
            // check does not overwrite them.
            if (!Global.isAppInit()) {
                setGlobalChannelData(cfg.getLlsdkcl(), cfg.getLlsdkfg(), cfg.getLl_v_code(), cfg.getLl_v_name());
            }
        }

        LLLog.e(TAG, "LL_APPID:" + Global.getAppId() + " LL_CHANNEL:" + Global.getChannelId() + " LL_FLAG:" + Global.getSdkFlag());

        // A missing app id only raises a debug toast. Execution continues, unlike channel and
        // flag, which get defaults below.
        if (StringUtils.isEmpty(Global.getAppId())) {
            AppManager.getInstance().showDebugToast(context.getApplicationContext(), "配置信息有误-AndroidManifest:meta-data-LL_APPID");
        }
        // Empty channel falls back to "1" and empty flag to "DEFAULT". This also covers empty
        // values written by setGlobalChannelData.
        if (StringUtils.isEmpty(Global.getChannelId())) {
            Global.setChannelId("1");
        }
        if (StringUtils.isEmpty(Global.getSdkFlag())) {
            Global.setSdkFlag("DEFAULT");
        }
        return cfg;
    }

    public <T extends BaseConfig> T readConfig(Context context, Class<T> configClass) {
        // Overwrites the cached config on every call. The cast is unchecked, so a mismatching
        // class shows up at the caller's assignment.
        mBaseConfig = ConfigHelper.getInstance().loadConfig(context, configClass);
        return (T) mBaseConfig;
    }

    public int getOpenFlag(Context context) {
        return AppManager.getInstance().getOpenFlag(context);
    }

    public int getVerCode(Context context) {
        return AppManager.getInstance().getVerCode(context);
    }

    public String getVerName(Context context) {
        return AppManager.getInstance().getVerName(context);
    }

    public void applyDebugConfig(Context context) {
        ConfigHelper.getInstance().applyDebugConfig(context);
    }

    /**
     * Channel id, flag and version name are stored unvalidated. Only the version code is parsed.
     */
    public void setGlobalChannelData(String chId, String sdkFlag, String verCode, String verName) {
        Global.setChannelId(chId);
        Global.setSdkFlag(sdkFlag);
        // The version code is 1 when empty or not an integer. For example, "12" gives 12, while
        // "1.2" throws NumberFormatException and gives 1.
        if (StringUtils.isEmpty(verCode)) {
            Global.setVerCode(1);
        } else {
            try {
                Global.setVerCode(Integer.parseInt(verCode));
            } catch (NumberFormatException e) {
                Global.setVerCode(1);
            }
        }
        Global.setVerName(verName);
    }

    public ApkEntryInfo getNeedApkEntry(Context context, IContentFilter<String> filter) {
        return ConfigHelper.getInstance().getApkEntry(context, filter);
    }

    /**
     * 检查订单信息是否正确
     *
     * @param orderReq
     * @return 是否填写正确
     * @see OrderReq 详情可查看此bean
     */
    public boolean checkOrderParam(OrderReq orderReq) {
        return ApiRequestHelper.getInstance().checkOrderParam(orderReq);
    }

    /**
     * 设置角色数据或使用默认角色数据
     *
     * @param roleInfoReq
     * @see RoleInfoReq 详情可查看此bean
     */
    public void setRoleDataOrDefault(RoleInfoReq roleInfoReq) {
        // Delegates with no APK default, so only the helper's own defaults fill empty fields.
        setRoleDataOrDefault(roleInfoReq, null);
    }

    /**
     * 设置角色数据或使用默认角色数据
     *
     * @param roleInfoReq
     * @see RoleInfoReq 详情可查看此bean
     */
    public void setRoleDataOrDefault(RoleInfoReq roleInfoReq, RoleDefault apkDef) {
        ApiRequestHelper.getInstance().fillRoleDefaults(roleInfoReq, apkDef);
    }

    public BaseConfig getConfig() {
        return mBaseConfig;
    }

    public AuthAccessToken getAccess() {
        return mAuthAccessToken;
    }

    public void setAccess(AuthAccessToken token) {
        this.mAuthAccessToken = token;
    }


    public void setExceptionCallback(IExceptionCallback callback) {
        this.iExceptionCallback = callback;

    }

    /**
     * Routes to the host's IExceptionCallback if set, unlike handleToSDKException, which routes to
     * the SDK's own crash handler.
     */
    public void handleException(Thread thread, Throwable ex) {
        if (iExceptionCallback != null) {
            iExceptionCallback.uncaughtException(thread, ex);
        }
    }

    public void initCrashHandler(Context context) {
        mCrashHandler = new CrashHandler(context);
    }

    /**
     * Does nothing until initCrashHandler has created the handler.
     */
    public void handleToSDKException(Thread thread, Throwable ex) {
        if (mCrashHandler != null) {
            mCrashHandler.reportException(thread, ex);
        }
    }

    /**
     * 展示浮标
     *
     * @param context
     */
    public void showFloatingView(Context context) {
        // dismissFloatingView always nulls the field, so the null check that follows always holds.
        // A new FloatingView is built on every show, bound to the context passed here.
        dismissFloatingView(context);
        if (null == mFloatingView) {
            mFloatingView = new FloatingView(context);
        }
        mFloatingView.recreate();
    }

    /**
     * Detaches the view but drops the reference, so a later show starts from a new instance.
     */
    public void dismissFloatingView(Context context) {
        if (null != mFloatingView) {
            mFloatingView.detach();
        }
        mFloatingView = null;
    }

    /**
     * Same as dismiss, but calls destroy on the view instead of detach.
     */
    public void destroyFloatingView(Context context) {
        if (null != mFloatingView) {
            mFloatingView.destroy();
        }
        mFloatingView = null;
    }

    /**
     * Only reaches the floating view if one currently exists. The context is not used.
     */
    public void onConfigurationChanged(Context context) {
        if (null != mFloatingView) {
            mFloatingView.onScreenChange();
        }
    }

    /**
     * Shows the existing view again without recreating it. With no view, it does nothing.
     */
    public void refreshFloatingView(Context context) {
        if (null != mFloatingView) {
            mFloatingView.show();
        }
    }

    public boolean isFloatingShow() {
        return floatingShow;
    }

    public void setFloatingShow(boolean floatingShow) {
        this.floatingShow = floatingShow;
    }

    /**
     * Defaults to true, unlike floatingShow.
     */
    public boolean isAppFloatingShow() {
        return appFloatingShow;
    }

    public void setAppFloatingShow(boolean appFloatingShow) {
        this.appFloatingShow = appFloatingShow;
    }

    public String getMainClassName() {
        return mainClassName;
    }

    /**
     * Fixed version string, and the value ILLApi.getSDKVersion is meant to expose.
     */
    public String getSDKVersion() {
        return "2.1.0";
    }

    /**
     * These three parsers are thin pass-throughs to ResponseParser.
     */
    public OrderResp parseOrder(String data) {
        return ResponseParser.parseOrderResp(data);
    }

    public UserInfo parseLogin(String data) {
        return ResponseParser.parseUserInfo(data);
    }

    public BaseResp parseBase(String data) {
        return ResponseParser.parseBaseResp(data);
    }

    /**
     * Network calls are delegated to ApiRequestHelper, and results arrive through the given
     * IReqCallback.
     */
    public void commLogin(Context context, StringBuilder reqData, IReqCallback callback) {
        ApiRequestHelper.getInstance().login(context, reqData, callback);
    }

    public void commGetOrder(Context context, String custom, String orderId, OrderReq req, IReqCallback callback) {
        ApiRequestHelper.getInstance().createOrder(context, custom, orderId, req, callback);
    }

    public void commInitHistoryAccount(Context context, IReqCallback callback) {
        ApiRequestHelper.getInstance().getHistoryAccounts(context, callback);
    }

    /**
     * 设置是否打印log，正式环境必须改为false
     *
     * @param isDebug true:打印log或生成log false:关闭log打印
     */
    public void setDebug(boolean isDebug) {
        // A static flag, so it switches logging for every LLLog user in the process, not just this
        // instance.
        LLLog.DEBUG_LOG = isDebug;
    }

    public void SDKInitCall(Context context, ILLSDKInitCallback callback) {
        // The SDK API is initialised before the receiver is registered.
        AppManager.getInstance().initSdkApi(context, callback);
        if (context instanceof Activity) {
            mainClassName = context.getClass().getName();
        }
        // Any receiver from an earlier init is unregistered first, so repeated init calls leave
        // exactly one registration.
        if (null != mLlsdkReceiver) {
            context.getApplicationContext().unregisterReceiver(mLlsdkReceiver);
        }
        mLlsdkReceiver = new LLSDKReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsalor.android.paysdk.plugin.ACTION_P_RESULT");
        // Registered on the application context so the receiver outlives the calling activity.
        // onSDKDestroy must unregister through the same context.
        context.getApplicationContext().registerReceiver(mLlsdkReceiver, filter);
    }

    /**
     * True only when a config has been loaded and its ad switch field is non-empty. isAdP applies
     * the same rule to the ad channel.
     */
    public boolean isAd() {
        return null != getConfig() && !StringUtils.isEmpty(getConfig().getLladswitch());
    }

    public boolean isAdP() {
        return null != getConfig() && !StringUtils.isEmpty(getConfig().getLlad_channel());
    }

    public String getH5Url() {
        return ApiEndpoints.getInstance().getH5Url();
    }


    public void onSDKDestroy(Context context) {
        // Nulling after unregistering keeps a second destroy from unregistering again, which
        // Android rejects with IllegalArgumentException.
        if (null != mLlsdkReceiver) {
            context.getApplicationContext().unregisterReceiver(mLlsdkReceiver);
            mLlsdkReceiver = null;
        }
        recycleRes();

    }

    public void onExit(Context context, ILLSDKExitListener exitListener, ILLSDKExitCallback exitCallback) {
        // The floating view is removed before the exit dialog appears.
        dismissFloatingView(context);
        AppManager.getInstance().showExitDialog(context, exitListener, exitCallback);
    }

    public void exitProcess(Context context) {
        CommAppManager.get().exitProcess(context);
    }

    /**
     * Clears only the access token. Config, callbacks and the floating view are kept.
     */
    public void recycleRes() {
        mAuthAccessToken = null;
    }
}
