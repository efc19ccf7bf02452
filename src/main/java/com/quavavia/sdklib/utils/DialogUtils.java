/*
 * Builds and shows an AlertDialog with a message and two buttons, funnelling both clicks and
 * cancellation into one listener with fixed which values.
 */
package com.quavavia.sdklib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    public static void showSimple(Context context, String positive, String negative, String message,
                                  DialogInterface.OnClickListener listener) {
        // Defaults to cancelable and canceled on outside touch, so the back key or a tap outside
        // gives which 3.
        showSimple(context, positive, negative, message, true, true, listener);
    }

    /**
     * 确认/取消对话框；listener 收到的 which：2确认 1取消 3未点按钮而关闭
     */
    public static void showSimple(Context context, String positive, String negative, String message,
                                  boolean cancelable, boolean canceledOnTouchOutside,
                                  final DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes 2 instead of the platform's BUTTON_POSITIVE (-1), so listeners
                        // must compare against 2, not the platform constants.
                        listener.onClick(dialog, 2);
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes 1 instead of BUTTON_NEGATIVE (-2).
                        listener.onClick(dialog, 1);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // A button press dismisses rather than cancels, so this runs only for back
                        // or outside touch, and each close reports one value; listener must be
                        // non-null or any of these callbacks throws.
                        listener.onClick(dialog, 3);
                    }
                })
                .create();
        // Applied after create because AlertDialog.Builder has no setter for outside-touch cancel.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
