package com.example.h5plusplugin.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Created when the class loads, so it is bound to the looper of the thread that first touches
     * ToastUtil.
     */
    private static Handler mHandler = new Handler();
    private static Toast mToast;
    /**
     * Nothing here schedules this runnable, so it is only ever removed by makeText, and mToast is
     * never reset to null this way.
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

        if (TextUtils.isEmpty(msg) || msg.equals("null"))
            return;

        mHandler.removeCallbacks(hideRunnable);
        int showType = Toast.LENGTH_LONG;
        // The first extra argument is the duration, the second the gravity and the third the y
        // offset.
        int rollbackType = (params != null && params.length >= 1) ? params[0] : showType;
        if (mToast != null) {
            mToast.setText(msg);
        } else {
            //当前主线程不执行这个
            if (!Thread.currentThread().getName().equals("main")) {
                // Off the main thread, a toast needs a looper; Looper.prepare throws if this
                // thread already has one.
                Looper.prepare();
            }

            try {
                mToast = Toast.makeText(mContext, msg, rollbackType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //当前主线程不执行这个
            if (!Thread.currentThread().getName().equals("main")) {
                // Looper.loop blocks until the looper quits, so on a worker thread the setGravity
                // and show calls after it wait until then.
                Looper.loop();
            }
        }

        if (params != null && params.length >= 2) {
            if (params.length >= 3) {
                mToast.setGravity(params[1], 0, params[2]);
            } else {
                mToast.setGravity(params[1], 0, 0);
            }
        }

        // Throws NullPointerException if Toast.makeText failed above and left mToast null.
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
