/*
 * Two hooks around exit: one before, one after.
 */
package com.quavavia.sdklib.open;

/**
 * 退出前后的处理
 */
public interface ILLSDKExitListener {
    void onExitBefore();

    void onExitAfter();
}
