/*
 * Shows one shared Toast from any thread. A call made off the main thread is re-posted to a
 * main-looper Handler, and a toast already created has its text replaced rather than a second one
 * being stacked. Optional int params give the duration, then the gravity, then a y offset. The
 * resource-id overload resolves the string first and swallows any failure.
 */
package com.example.h5plusplugin.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Bound to the main looper, so a toast asked for on any thread is shown on the main thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static Toast mToast;
    /**
     * Cancels and drops the shared toast, so the next call creates a fresh one.
     */
    private static Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
            mToast = null;
        }
    };

    public static void makeText(Context mContext, String msg,
                                int... params) {
        LogUtil.getLogUtil_LXF().d("text:" + msg);

        if (mContext == null)
            return;

        // The literal text "null" is also skipped, which filters out strings built from null
        // values.
        if (TextUtils.isEmpty(msg) || msg.equals("null"))
            return;

        //不在主线程时交给主线程显示
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    makeText(mContext, msg, params);
                }
            });
            return;
        }

        // Stops a pending hide from cancelling the toast that is about to show.
        mHandler.removeCallbacks(hideRunnable);
        // Duration defaults to LENGTH_LONG and applies only when a new toast is created; a reused
        // toast keeps its first duration.
        int duration = (params != null && params.length >= 1) ? params[0] : Toast.LENGTH_LONG;
        if (mToast != null) {
            mToast.setText(msg);
        } else {
            try {
                mToast = Toast.makeText(mContext, msg, duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // params[1] is the gravity and params[2], when present, is the y offset; the x offset is
        // always 0.
        if (params != null && params.length >= 2) {
            if (params.length >= 3) {
                mToast.setGravity(params[1], 0, params[2]);
            } else {
                mToast.setGravity(params[1], 0, 0);
            }
        }

        mToast.show();
    }

    public static void makeText(Context mContext, int id,
                                int... params) {
        if (mContext == null)
            return;
        //提高健壮性 保证不闪退
        try {
            makeText(mContext, mContext.getResources().getString(id),
                    params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
