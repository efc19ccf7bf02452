/*
 * Process-wide singleton implementing the public API. initSDK stores the callback, builds an
 * AdAuth (which loads config) and starts adapter init. login and register delegate through that
 * AdAuth and do nothing until initSDK has run. The account-switch and lifecycle methods only log.
 */
package com.valsalor.ad.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.quavavia.sdklib.utils.LLLog;

public class LLADSDK implements ILLADApi {
	private static LLADSDK sLLADSDK;
	private ILLADInitCallback illadInitCallback;

	private AdAuth mAdAuth;

	/**
	 * Creates the single instance on first call; synchronized so concurrent first calls cannot
	 * build two.
	 */
	public static synchronized ILLADApi getInstance() {
		LLLog.e("LLADSDK", "LLADSDK->call-getInstance()");
		if(sLLADSDK == null){
			sLLADSDK = new LLADSDK();
			LLLog.e("LLADSDK", "LLADSDK->getInstance()-sLLADSDK == null");
		}
		return sLLADSDK;
	}

	@Override
	public ILLADApi initSDK(Context context, ILLADInitCallback callback) {
		LLLog.e("LLADSDK","LLSDK->call-initSDK(Context, ILLADInitCallback)");
		// The callback must be stored before init below, which reads this field.
		this.illadInitCallback = callback;
		mAdAuth = new AdAuth(context);
		init(context);
		// Returns the static instance, which is this object when it was obtained through
		// getInstance.
		return sLLADSDK;
	}

	private void init(Context context) {
		mAdAuth.init(context, illadInitCallback);
	}

	@Override
	public void login(Context context) {
		LLLog.e("LLADSDK","LLADSDK->call-login()");
		// Delegates with an empty extInfo; extInfo is not passed on to AdAuth.
		login(context, "");
	}

	@Override
	public void register(Context context) {
		LLLog.e("LLADSDK","LLADSDK->call-register()");
		register(context, "");
	}

	@Override
	public void login(Context context, String extInfo) {
		// mAdAuth stays null until initSDK runs, so calls made earlier are silently dropped.
		if(mAdAuth != null){
			mAdAuth.login(context);
		}
	}

	@Override
	public void register(Context context, String extInfo) {
		if(mAdAuth != null){
			mAdAuth.register(context);
		}
	}

	@Override
	public void switchAccount() {
		LLLog.e("LLADSDK","LLADSDK->call-switchAccount()");
	}

	@Override
	public void onStart() {
		LLLog.e("LLADSDK","LLADSDK->call-onStart()");
	}

	@Override
	public void onResume() {
		LLLog.e("LLADSDK","LLADSDK->call-onResume()");

	}

	@Override
	public void onPause() {
		LLLog.e("LLADSDK","LLADSDK->call-onPause()");

	}

	@Override
	public void onStop() {
		LLLog.e("LLADSDK","LLADSDK->call-onStop()");

	}

	@Override
	public void onRestart() {
		LLLog.e("LLADSDK","LLADSDK->call-onRestart()");

	}

	@Override
	public void onDestory() {
		LLLog.e("LLADSDK","LLADSDK->call-onDestory()");

	}

	@Override
	public void onNewIntent(Intent intent) {
		LLLog.e("LLADSDK","LLADSDK->call-onNewIntent()");

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LLLog.e("LLADSDK","LLADSDK->call-onConfigurationChanged()");

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LLLog.e("LLADSDK","LLADSDK->call-onActivityResult()");

	}

}
