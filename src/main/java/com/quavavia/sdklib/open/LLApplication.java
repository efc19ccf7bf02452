/*
 * Base Application that forwards both startup hooks to the AppManager singleton after the
 * platform's own handling: attachBaseContext runs first, then onCreate.
 */
package com.quavavia.sdklib.open;

import android.app.Application;
import android.content.Context;

import com.quavavia.sdklib.common.manager.AppManager;

/**
 * 基类Application
 */

public class LLApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppManager.getInstance().onAppCreate(this);
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		AppManager.getInstance().onAttachBaseContext(this, base);
	}
}
