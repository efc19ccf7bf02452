/*
 * Process-wide singleton that runs the SDK's host-app chores: exit and redirect dialogs,
 * floating-window permission checks, manifest checks, the init request to the server, and version
 * and config lookups. Configuration enters through onAttachBaseContext, which loads BaseConfig
 * into baseConfig and channel. onAppCreate then reads channel to run channel-specific setup by
 * reflection, so the attach step has to come first. Version and open-flag lookups prefer
 * SDKBridge's config and otherwise load BaseConfig again through ConfigHelper, caching versions in
 * Global. The init call sends device details through AccountApi and turns the server reply into a
 * callback code, an upload request to LLService or a redirect dialog.
 */
package com.quavavia.sdklib.common.manager;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.quavavia.sdklib.auth.AuthAccessToken;
import com.quavavia.sdklib.auth.SDKLibBridge;
import com.quavavia.sdklib.comm.CommAppManager;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.common.api.AccountApi;
import com.quavavia.sdklib.common.bean.BaseConfig;
import com.quavavia.sdklib.open.ILLSDKExitCallback;
import com.quavavia.sdklib.open.ILLSDKExitListener;
import com.quavavia.sdklib.open.ILLSDKInitCallback;
import com.quavavia.sdklib.open.JinliConfig;
import com.quavavia.sdklib.open.LLService;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.open.VivoConfig;
import com.quavavia.sdklib.open.respinfo.SDKInitResp;
import com.quavavia.sdklib.utils.DeviceUtils;
import com.quavavia.sdklib.utils.DialogUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.NetworkUtils;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.ToastUtils;
import com.quavavia.sdklib.utils.network.callback.StringCallback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.quavavia.sdklib.view.DialogManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppManager {

    private final String tag = "LLAppManager";

    private AppManager() {

    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialisation ensures it is created once even across threads.
     */
    private static class SingletonHolder {

        private static final AppManager instance = new AppManager();
    }

    public static AppManager getInstance() {

        return SingletonHolder.instance;
    }

    public void showExitDialog(final Context context, final ILLSDKExitListener listener,
                               final ILLSDKExitCallback callback) {
        // DialogUtils reports its buttons as 2 = confirm, 1 = cancel, 3 = dismissed
        DialogUtils.showSimple(context, "确认", "取消", "确定退出游戏？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirm, the SDK service is stopped and SDK resources are released before the
                // game hears about it. The exit itself is left to callback when one is given;
                // without one, the process is ended here.
                if (which == 2) {

                    CommAppManager.get().stopService(context, LLService.class);
                    SDKBridge.get().recycleRes();
                    if (listener != null) {
                        listener.onExitBefore();
                    }
                    if (callback != null) {
                        callback.onExit();
                    } else {
                        CommAppManager.get().exitProcess(context);
                    }
                    if (listener != null) {
                        // Runs only after callback.onExit or exitProcess has returned.
                        listener.onExitAfter();
                    }
                } else if (which == 1) {
                    // Cancel only notifies the callback; without one, nothing happens.
                    if (callback != null) {
                        callback.onCancel();
                    }

                } else if (which == 3) {
                    // On dismiss, the floating view comes back only for a logged-in user and only
                    // when SDKBridge reports that it should be showing.
                    AuthAccessToken token = SDKBridge.get().getAccess();
                    if (token != null && token.isLogged()) {
                        if (SDKBridge.get().isFloatingShow()) {
                            SDKBridge.get().showFloatingView(context);
                        }
                    }
                }
            }
        });
    }

    /**
     * Only warns with a long toast; it does not open any settings screen.
     */
    public void showFloatingWindowTip(Context context) {
        if (!hasFloatingPermission(context)) {
            ToastUtils.showToast(context, "当前游戏需要显示悬浮窗，请前往应用权限设置开启悬浮窗功能", Toast.LENGTH_LONG);
        }
    }

    /**
     * Before KitKat, the answer comes from a bit in the application-info flags. From KitKat on,
     * AppOpsManager.checkOp is called by reflection, so a missing service, a missing method or any
     * exception yields false.
     */
    public boolean hasFloatingPermission(Context context) {
        boolean isAllowed = false;

        if (!DeviceUtils.hasKitKat()) {
            isAllowed = (context.getApplicationInfo().flags & 0x8000000) == 0x8000000;
        } else {
            try {
                Object appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager == null) {
                    return isAllowed;
                }
                Method method = appOpsManager.getClass().getMethod("checkOp", new Class[] {int.class, int.class, String.class});
                if (method == null) {
                    return isAllowed;
                }
                // 24 is the app-ops code for drawing over other apps
                int mode = ((Integer)method.invoke(appOpsManager, new Object[] {24, Binder.getCallingUid(),
                                                                           context.getPackageName()})).intValue();
                // Only MODE_ALLOWED counts; every other mode returns false.
                isAllowed = mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                isAllowed = false;
            }
        }
        return isAllowed;
    }

    /**
     * Looks up the SDK service and three SDK activities in the host manifest, then checks the app
     * id. Each lookup failure that is caught gets logged and shown as a debug toast, and checking
     * continues, so one pass can report several gaps.
     */
    public void checkManifestConfig(Context context) {
        ComponentName componentName;
        PackageManager pm = context.getPackageManager();
        componentName = new ComponentName(context.getPackageName(), "com.quavavia.sdklib.open.LLService");
        try {
            pm.getServiceInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("配置信息有误-AndroidManifest:service-");
            sb.append("com.quavavia.sdklib.open.LLService");
            sb.append(" 没有配置");
            LLLog.e(tag, "[LLSDK]-checkManifestConfig()->error-" + sb.toString(), e);
            showDebugToast(context.getApplicationContext(), sb.toString());
            e.printStackTrace();
        }

        componentName = new ComponentName(context.getPackageName(), "com.quavavia.sdklib.auth.AuthActivity");
        try {
            pm.getActivityInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {

            StringBuilder sb = new StringBuilder();
            sb.append("配置信息有误-AndroidManifest:activity-");
            sb.append("com.quavavia.sdklib.auth.AuthActivity");
            sb.append(" 没有配置");
            LLLog.e(tag, "[LLSDK]-checkManifestConfig()->error-" + sb.toString(), e);
            showDebugToast(context.getApplicationContext(), sb.toString());
            e.printStackTrace();
        }

        componentName = new ComponentName(context.getPackageName(), "com.quavavia.sdklib.auth.CommonActivity");
        try {
            pm.getActivityInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("配置信息有误-AndroidManifest:activity-");
            sb.append("com.quavavia.sdklib.auth.CommonActivity");
            sb.append(" 没有配置");
            LLLog.e(tag, "[LLSDK]-checkManifestConfig()->error-" + sb.toString(), e);
            showDebugToast(context.getApplicationContext(), sb.toString());
            e.printStackTrace();
        }

        componentName = new ComponentName(context.getPackageName(), "com.quavavia.sdklib.auth.SplashActivity");
        try {
            pm.getActivityInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("配置信息有误-AndroidManifest:activity-");
            sb.append("com.quavavia.sdklib.auth.SplashActivity");
            sb.append(" 没有配置");
            LLLog.e(tag, "[LLSDK]-checkManifestConfig()->error-" + sb.toString(), e);
            showDebugToast(context.getApplicationContext(), sb.toString());
            e.printStackTrace();
        }
        // The toast names the meta-data key that Global.getAppId is expected to come from.
        if (StringUtils.isEmpty(Global.getAppId())) {
            showDebugToast(context.getApplicationContext(), "配置信息有误-AndroidManifest:meta-data-LL_APPID");
        }

        LLLog.e(tag, "[LLSDK]-checkManifestConfig-finish");
    }

    /**
     * Shows a toast only when one of the two LLLog debug switches is on; otherwise the message is
     * dropped.
     */
    public void showDebugToast(Context context, String msg) {
        if (LLLog.DBG_F || LLLog.DEBUG_LOG) {
            ToastUtils.showToast(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Gathers device details and sends them, along with SDKBridge's extra request fields, through
     * AccountApi.initSdk. The reply arrives asynchronously and is reported through
     * callback.onInitResponse, except when a redirect dialog takes over.
     */
    public void initSdkApi(final Context context, final ILLSDKInitCallback callback) {

        String imei = DeviceUtils.getIMEI(context);
        String osVersion = Build.VERSION.RELEASE;
        // Height comes first, so a screen 1920 high and 1080 wide is sent as "1920x1080".
        String resolution = new StringBuffer().append(Global.getRealScreenHeight()).append("x").append(
                Global.getRealScreenWidth()).toString();
        String phoneModel = Build.MODEL, manufacturer = Build.MANUFACTURER;
        int operator = DeviceUtils.getSimOperator(context);
        int netWorkType = NetworkUtils.getNetworkType(context);
        String appVersion = DeviceUtils.getVersionName(context);
        String romVersion = Build.DISPLAY;//rom版本
        AccountApi.getInstance().initSdk(imei, resolution, osVersion, romVersion, phoneModel, manufacturer,
                                         operator, netWorkType, appVersion, SDKBridge.get().getInitReqExtends(),
                                         new StringCallback() {
                                             @Override
                                             public void onAfter() {
                                                 // Runs after a response or an error and closes the
                                                 // progress dialog tagged "dialog_progress".
                                                 DialogManager.exitDialog(context, "dialog_progress");
                                             }

                                             @Override
                                             public void onResponse(Object response) {
                                                 handleResponse((String)response);
                                             }

                                             @Override
                                             public void onError(Call call, Exception e) {
                                                 LLLog.e(tag, "[LLSDK]-initSdkApi error");
                                                 // Codes 10 and 2 both become callback code 10 with a
                                                 // message; any other failure becomes 99 with an
                                                 // empty message.
                                                 if (call.getCode() == 10 || call.getCode() == 2) {
                                                     if (callback != null) {
                                                         callback.onInitResponse(10, "设备配置信息错误");
                                                     }
                                                 } else {
                                                     if (callback != null) {
                                                         callback.onInitResponse(99, "");
                                                     }
                                                 }
                                             }

                                             public void handleResponse(String response) {
                                                 // Without a callback the response is not even
                                                 // parsed, so the stored response, the upload request
                                                 // and the redirect dialog are all skipped too.
                                                 if (callback != null) {

                                                     SDKInitResp resp = ResponseParser.parseSDKInitResp(response);
                                                     StringBuilder sb = new StringBuilder();
                                                     sb.append("[LLSDK]-initSdkApi response->");
                                                     sb.append(response);
                                                     sb.append(" \nSDKInitResp:");
                                                     sb.append(resp == null ? "null" : resp.toString());
                                                     LLLog.e(tag, sb.toString());

                                                     if (resp != null) {
                                                         // Code 1 stores the whole response in SDKLibBridge;
                                                         // any other code is passed straight to the callback
                                                         // with the server's own code and msg.
                                                         if (resp.getCode() == 1) {
                                                             SDKLibBridge.get().setInitResp(resp);
                                                             // When report is 1, LLService is started with the
                                                             // intent_upload_exc extra set to true.
                                                             if (resp.getReport() == 1) {
                                                                 Intent intent = new Intent(context, LLService.class);
                                                                 intent.putExtra("intent_upload_exc", true);
                                                                 context.startService(intent);
                                                             }
                                                             // Both redirect and message must be non-empty. The
                                                             // dialog then replaces the callback, so the caller
                                                             // never gets onInitResponse for this reply.
                                                             if (!StringUtils.isEmpty(resp.getRedirect()) && !StringUtils.isEmpty(resp.getMessage())) {
                                                                 showRedirectDialog(context, resp.getRedirect(), resp.getMessage());
                                                                 return;
                                                             }
                                                         }
                                                         callback.onInitResponse(resp.getCode(), resp.getMsg());

                                                     } else {
                                                         // A reply that parses to null reports 99, the same
                                                         // as a generic network error.
                                                         callback.onInitResponse(99, "");
                                                     }
                                                 }
                                             }
                                         });

    }


    private void showRedirectDialog(final Context context, final String redirect, String message) {
        DialogUtils.showSimple(context, "确定", "取消", message, false, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Button 1 exits the process. Any other value decodes the redirect, opens it with
                // ACTION_VIEW when it is non-empty, and then exits.
                if (which == 1) {
                    SDKBridge.get().exitProcess(context);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    try {
                        // the redirect address arrives Base64-encoded
                        byte[] bytes = Base64.decode(redirect, Base64.DEFAULT);
                        if (bytes != null) {
                            String url = new String(bytes, "UTF-8");
                            if (!StringUtils.isEmpty(url)) {
                                intent.setData(Uri.parse(url));
                                context.startActivity(intent);
                            }
                        }
                        // The exit also runs when the decoded address is empty; it is skipped only
                        // if the UTF-8 conversion throws.
                        SDKBridge.get().exitProcess(context);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Set by initBaseConfig during onAttachBaseContext; it stays null before that or when loading
     * finds no config.
     */
    private BaseConfig baseConfig;

    /**
     * Copy of baseConfig's llsdkcl; initChannelConfig returns early while it is empty.
     */
    private String channel;

    /**
     * Returns 1 for "1" and 0 for "2". It returns -1 when no config is found, when the value is
     * empty, or for any other text. SDKBridge's config wins, and ConfigHelper is used only when
     * that is null.
     */
    public int getOpenFlag(Context context) {


        int state = -1;
        BaseConfig config = SDKBridge.get().getConfig();
        if (config == null) {
            config = ConfigHelper.getInstance().loadConfig(context, BaseConfig.class);
        }

        if (config != null) {
            String runMode = config.getLl_01_s_o();
            if (!StringUtils.isEmpty(runMode)) {
                if ("1".equals(runMode)) {
                    state = 1;
                } else if ("2".equals(runMode)) {
                    state = 0;
                }
            }
        }

        return state;
    }


    /**
     * Cached in Global: a positive stored value is returned at once. Otherwise the code is read
     * from SDKBridge's config or a freshly loaded BaseConfig, then stored. Empty or non-numeric
     * text stores 1, so "abc" gives 1 and "27" gives 27. A parsed value of 0 or below is stored
     * but keeps the guard true, so the next call searches again.
     */
    public int getVerCode(Context context) {

        if (Global.getVerCode() <= 0) {
            LLLog.e(tag, "[LLSDK]-getVerCode-global ver code <= 0");
            String code = null;
            // SDKBridge's value is used only if it is non-empty; an empty string there falls
            // through to loading the config.
            if (SDKBridge.get().getConfig() != null && !StringUtils.isEmpty(SDKBridge.get().getConfig().getLl_v_code())) {
                code = SDKBridge.get().getConfig().getLl_v_code();
            } else {
                LLLog.e(tag, "[LLSDK]-getVerCode-baseConfig null");
                BaseConfig config = ConfigHelper.getInstance().loadConfig(context, BaseConfig.class);
                if (config != null) {
                    code = config.getLl_v_code();
                }
            }

            if (StringUtils.isEmpty(code)) {
                Global.setVerCode(1);
            } else {
                try {
                    Global.setVerCode(Integer.parseInt(code));
                } catch (NumberFormatException e) {
                    Global.setVerCode(1);
                }
            }
        }

        return Global.getVerCode();
    }

    /**
     * Same caching pattern as getVerCode, but with no numeric parsing; when no name is found, an
     * empty string is stored instead of null.
     */
    public String getVerName(Context context) {

        if (StringUtils.isEmpty(Global.getVerName())) {
            LLLog.e(tag, "[LLSDK]-getVerName-global ver name null");
            String name = null;
            if (SDKBridge.get().getConfig() != null && !StringUtils.isEmpty(SDKBridge.get().getConfig().getLl_v_name())) {
                name = SDKBridge.get().getConfig().getLl_v_name();
            } else {
                LLLog.e(tag, "[LLSDK]-getVerCode-baseConfig null");
                BaseConfig config = ConfigHelper.getInstance().loadConfig(context, BaseConfig.class);
                if (config != null) {
                    name = config.getLl_v_name();
                }
            }

            Global.setVerName(name == null ? "" : name);
        }

        return Global.getVerName();
    }


    /**
     * Has to run after onAttachBaseContext, because channel is set only there; before that,
     * initChannelConfig returns without doing anything.
     */
    public void onAppCreate(Application application) {
        Log.e(tag, "[LLSDK]-LLApplication-AppOnCreate");
        initChannelConfig(application);
    }

    /**
     * The config is loaded first because the channel check just after it depends on it. For
     * channel "12222", two libraries are set up by reflection; an absent class only prints a stack
     * trace.
     */
    public void onAttachBaseContext(Application application, Context context) {
        Log.e(tag, "[LLSDK]-LLApplication-AppAttachBaseContext");
        initBaseConfig(application, context);
        if ("12222".equals(channel)) {
            invokeStaticMethod("android.support.multidex.MultiDex", "install", new Class[] {Application.class}, application);
            invokeStaticMethod("com.baidu.gamesdk.BDGameSDK", "initApplication", new Class[] {Application.class}, application);
        }
        Log.e(tag, "[LLSDK]-LLApplication-AppAttachBaseContext END");
    }

    /**
     * Marks the app as initialised in Global and lets SDKBridge set up its global data before the
     * config is read. With no config, channel stays null and no channel data is pushed to
     * SDKBridge.
     */
    private void initBaseConfig(Application application, Context context) {
        Global.setAppInit(true);
        SDKBridge.get().initGlobalData(context);
        baseConfig = ConfigHelper.getInstance().loadConfig(context, BaseConfig.class);
        if (baseConfig == null) {
            Log.e(tag, "[LLSDK]-LLApplication-AppAttachBaseContext mBaseConfig == null");
        } else {
            Log.e(tag, "[LLSDK]-LLApplication-attachBaseContext mBaseConfig:" + baseConfig.toString());
            channel = baseConfig.getLlsdkcl();
            SDKBridge.get().setGlobalChannelData(channel, baseConfig.getLlsdkfg(), baseConfig.getLl_v_code(), baseConfig.getLl_v_name());
        }
    }

    /**
     * Each known channel code runs its own static init by reflection, some with values from a
     * channel-specific config class. A missing config skips the call, and "115" or an unknown code
     * does nothing.
     */
    private void initChannelConfig(Application application) {
        if (StringUtils.isEmpty(channel)) {
            Log.e(tag, "[LLSDK]-LLApplication-channelConfig llsdkcl == null");
            return;
        }

        Log.e(tag, "[LLSDK]-LLApplication-channelConfig llsdkcl:" + channel);

        if ("106".equals(channel)) {
            VivoConfig config = ConfigHelper.getInstance().loadConfig(application, VivoConfig.class);
            if (config != null) {

                invokeStaticMethod("com.vivo.unionsdk.open.VivoUnionSDK", "initSdk", new Class[] {Context.class, String.class, boolean.class}, application, config.getLl_106_vivo_appid(), false);
            }
        } else if ("108".equals(channel)) {//金立
            JinliConfig config = ConfigHelper.getInstance().loadConfig(application, JinliConfig.class);
            if (config != null) {
                invokeStaticMethod("com.gionee.gamesdk.floatwindow.GamePlatform", "init", new Class[] {Application.class, String.class}, application, config.getLl_108_jinli_apikey());

            }
        } else if ("115".equals(channel)) {
        } else if ("1111".equals(channel)) {
            invokeStaticMethod("com.qihoo.gamecenter.sdk.matrix.Matrix", "initInApplication", new Class[] {Application.class}, application);
        }
    }

    /**
     * Calls a public static method found by name, so this code compiles and runs whether or not
     * the target library is present. Lookup and access failures are printed and swallowed. An
     * exception thrown by the target arrives as InvocationTargetException and is swallowed too.
     */
    private void invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            Class<?> targetClass = Class.forName(className);
            if (targetClass != null) {
                Method method = targetClass.getMethod(methodName, parameterTypes);
                if (method != null) {
                    // The receiver is null because the method is static. args must match
                    // parameterTypes in count and order; for example, the "106" call passes
                    // application, an app id and false for Context, String, boolean.
                    method.invoke(null, args);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

}
