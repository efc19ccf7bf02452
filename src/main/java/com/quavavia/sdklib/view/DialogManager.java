/*
 * Keeps at most one dialog per tag in a static map. Showing a dialog under a tag first dismisses
 * and drops the previous one, and exitDialog removes the entry whether or not its dialog is still
 * showing.
 */
package com.quavavia.sdklib.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 按标签管理对话框
 */
public class DialogManager {
    private static final Map<String, Dialog> dialogs = new HashMap<>();

    /** 显示进度框，标签为 dialog_progress */
    public static void showProgress(Context context) {
        // The old progress dialog is closed first, so a second one never stacks over it.
        exitDialog(context, "dialog_progress");
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("请稍候...");
        // Not cancelable, so the back key cannot close it; exitDialog with this tag does.
        dialog.setCancelable(false);
        dialog.show();
        dialogs.put("dialog_progress", dialog);
    }

    public static void exitDialog(Context context, String tag) {
        Dialog dialog = dialogs.remove(tag);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
