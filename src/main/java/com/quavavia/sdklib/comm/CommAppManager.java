/*
 * Process-level helpers behind one lazily created instance: get() returns the holder class's
 * instance, which the JVM builds once, on first access.
 */
package com.quavavia.sdklib.comm;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

public class CommAppManager {

    private CommAppManager() {
    }

    private static class InnerSingleton {
        private static final CommAppManager instance = new CommAppManager();
    }

    public static CommAppManager get() {
        return InnerSingleton.instance;
    }

    /** 结束游戏进程 */
    public void exitProcess(Context context) {
        // Kills the current process by its own pid, so nothing after this call runs.
        Process.killProcess(Process.myPid());
    }

    /** 停止服务 */
    public void stopService(Context context, Class<?> service) {
        context.stopService(new Intent(context, service));
    }
}
