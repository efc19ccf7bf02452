/*
 * Background service driven by boolean extras on its start intent and not bindable. Each extra
 * starts its own job, so one intent can ask for both the log upload and the floating menu load.
 */
package com.quavavia.sdklib.open;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quavavia.sdklib.crash.CrashUploader;
import com.quavavia.sdklib.view.FloatingViewManager;

/**
 * SDK后台服务：intent_upload_exc 上传最近的异常日志，intent_req_floating_view_data 加载浮标菜单数据
 */
public class LLService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Skips all work when started without an intent.
        if (intent != null) {
            if (intent.getBooleanExtra("intent_upload_exc", false)) {
                new CrashUploader().start();
            }
            if (intent.getBooleanExtra("intent_req_floating_view_data", false)) {
                FloatingViewManager.getInstance().loadFloatingData();
            }
        }
        // START_NOT_STICKY: if the system kills the process, the service is not restarted until
        // the next explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
