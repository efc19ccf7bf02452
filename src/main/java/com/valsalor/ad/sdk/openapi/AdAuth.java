/*
 * Forwards init, login and register to the shared SDKADAdapter. Its constructor first loads
 * channel config, so an instance must exist before init runs.
 */
package com.valsalor.ad.sdk.openapi;

import android.content.Context;

class AdAuth {
	private final String TAG =getClass().getSimpleName();

	private Context context;

	AdAuth(Context context) {
		this.context = context;
		SDKADAdapter.get().sdkAdInitBefore(context);
	}

	void login(Context context) {
		SDKADAdapter.get().sdkAdLoginApi(context);
	}

	void register(Context context){
		SDKADAdapter.get().sdkAdRegisterApi(context);
	}

	void init(Context context,
					 ILLADInitCallback callback) {
		SDKADAdapter.get().SDKInitCall(context, callback);
	}
}
