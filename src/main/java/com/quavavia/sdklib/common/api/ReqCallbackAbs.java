/*
 * Fills in onBefore and onAfter of IReqCallback with a progress dialog shown on the given context,
 * leaving onError and onResponse to subclasses.
 */
package com.quavavia.sdklib.common.api;

import android.content.Context;

import com.quavavia.sdklib.view.DialogManager;

/**
 * 请求期间显示进度框
 */
public abstract class ReqCallbackAbs implements IReqCallback {
    private final Context context;

    public ReqCallbackAbs(Context context) {
        this.context = context;
    }

    @Override
    public void onBefore() {
        DialogManager.showProgress(context);
    }

    @Override
    public void onAfter() {
        DialogManager.exitDialog(context, "dialog_progress");
    }
}
