package com.quavavia.sdklib.open;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.quavavia.sdklib.auth.AuthAccessToken;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;

import java.util.HashMap;

/**
 * sdk最底层接口
 */

public interface ILLApi {
	/**
	 * 获取apk版本号
	 * 
	 * return apk版本号
	 */
	@Deprecated
	public int getApkVersionCode();

	/**
	 * 获取apk版本号
	 * 
	 * @param context
	 * @return apk版本号
	 */
	public int getApkVersionCode(Context context);

	/**
	 * 获取apk版本名称
	 * 
	 * return apk版本名称
	 */
	@Deprecated
	public String getApkVersionName();

	/**
	 * 获取apk版本名称
	 * 
	 * @param context
	 * @return apk版本名称
	 */
	public String getApkVersionName(Context context);

	/**
	 * 获取apk的sdk版本
	 * 
	 * return apk的sdk版本
	 */
	public String getSDKVersion();

	/**
	 * 初始化sdk
	 * 
	 * @param context
	 *            请传入activity,可支持application
	 * @param iLLsdkInitCallback
	 * @return
	 */
	public ILLApi initSDK(Context context,
			ILLSDKInitCallback iLLsdkInitCallback);

	/**
	 * 获取auth,登录后才有
	 * 
	 * @return
	 */
	public AuthAccessToken getAuth();

	/**
	 * 登录,此方法在initSDK之后才能使用<br>
	 * 不能在Application里调用
	 * 
	 * @param context
	 *            请传入activity,可支持application
	 */
	public void login(Context context);

	/**
	 * 支付
	 * 
	 * @param context
	 * @param orderReq
	 */
	public void pay(Context context, OrderReq orderReq);

	/**
	 * 调用切换账号接口
	 */
	public void switchAccount();

	/**
	 * 角色数据收集接口<br>
	 * 
	 * @param roleInfoReq
	 */
	public void setRoleData(RoleInfoReq roleInfoReq);

	/**
	 * 退出游戏调用
	 */
	public void onExit();

	/**
	 * 结束游戏调用
	 */
	public void onDestory();

	/**
	 * 必须调用
	 */
	public void onStart();

	/**
	 * 必须调用
	 */
	public void onRestart();

	/**
	 * 必须调用
	 */
	public void onResume();

	/**
	 * 必须调用
	 */
	public void onPause();

	/**
	 * 必须调用
	 */
	public void onStop();

	/**
	 * 必须调用
	 */
	public void onNewIntent(Intent intent);

	/**
	 * 必须调用
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * 必须调用
	 */
	public void onKeyBack();

	/**
	 * 方向翻转时调用
	 */
	public void onConfigurationChanged(Configuration newConfig);

	/**
	 * 发生异常的处理结果
	 * 
	 * @param thread
	 * @param ex
	 */
	public void handleToSDKException(Thread thread, Throwable ex);

	/**
	 * 外部出现异常的回调
	 * 
	 * @param callback
	 */
	public void setExceptionCallback(IExceptionCallback callback);

	/**
	 * LLSDK回调用于状态返回
	 * 
	 * @param callback
	 */
	public void setLLSDKCallback(ILLSDKCallback callback);

	/**
	 * 设置是否打印log，正式环境必须改为false
	 * 
	 * @param isDebug true:打印log或生成log false:关闭log打印
	 */
	public void setDebugMode(boolean isDebug);

	/**
	 * 调用退出接口
	 * 
	 * @param callback
	 */
	public void onExit(ILLSDKExitCallback callback);
	
	
	/**
	 * Hands the SDK extra key/value pairs that none of the other methods has a parameter for. Keys
	 * and values are both strings.
	 */
	public void setExtendedData(HashMap<String, String> map);
}
