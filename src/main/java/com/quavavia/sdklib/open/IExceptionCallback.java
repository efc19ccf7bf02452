/*
 * One method given the thread and throwable of an uncaught exception, in the shape of
 * Thread.UncaughtExceptionHandler.
 */
package com.quavavia.sdklib.open;

/**
 * 游戏的异常回调
 */
public interface IExceptionCallback {
    void uncaughtException(Thread thread, Throwable ex);
}
