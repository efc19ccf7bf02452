/*
 * Two outcomes of the exit prompt: onExit when confirmed, onCancel otherwise.
 */
package com.quavavia.sdklib.open;

/**
 * 退出确认框的结果
 */
public interface ILLSDKExitCallback {
    void onExit();

    void onCancel();
}
