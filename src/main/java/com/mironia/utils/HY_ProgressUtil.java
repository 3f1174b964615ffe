/*
 * Shows and hides the SDK's cancelable progress dialogs.
 */
package com.mironia.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class HY_ProgressUtil {
    /**
     * Returns the shown dialog so the caller can dismiss it later; pressing back cancels it and
     * fires cancelListener.
     */
    public static ProgressDialog showByString(Activity activity, String msg, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * Does nothing for a null dialog or one already hidden.
     */
    public static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
