/*
 * Public contract the host app calls: initialise once with a callback, then log in or register,
 * and forward its Activity lifecycle and result events.
 */
package com.valsalor.ad.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface ILLADApi {

	/**
	 * Returns the API so further calls can be chained after init.
	 */
	ILLADApi initSDK(Context context, ILLADInitCallback callback);
	
	void login(Context context);

	void register(Context context);
	
	void login(Context context, String extInfo);

	void register(Context context, String extInfo);

	void switchAccount();

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onRestart();

	void onDestory();

	void onNewIntent(Intent intent);

	void onConfigurationChanged(Configuration newConfig);

	void onActivityResult(int requestCode, int resultCode, Intent data);

}
