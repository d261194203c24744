/*
 * Keeps at most one ProgressDialog on screen at a time, in a static field. Both public methods
 * hand their work to runOnMain, which runs it at once on the main thread or posts it there from
 * any other thread. Showing first dismisses any current dialog, so a new message replaces the old
 * one.
 */
package com.example.user.ddkd.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 等待框: one progress dialog shown over the current screen while a request runs. Both methods
 * may be called from any thread; the work is done on the main thread.
 */
public class WiteUtils {

    private static ProgressDialog dialog;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showDialogAnyWhere(final Context context, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
                // A finishing Activity can no longer host a new dialog window, so nothing is shown
                // and the field stays null.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                dialog = new ProgressDialog(context);
                dialog.setMessage(msg);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    public static void closeDialogAnyWhere() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Log.e(">>>>>>", "close dialog Exception:" + e.getMessage());
            }
            // The reference is dropped even after a failed dismiss, so the stale dialog is never
            // reused.
            dialog = null;
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
