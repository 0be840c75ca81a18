/*
 * Keeps one shared logger that writes under the tag "LXF" at debug or error level. It logs only
 * when Config.LOG_DEBUG is true; otherwise each call does nothing.
 */
package com.example.h5plusplugin.util;

import android.util.Log;

import com.example.h5plusplugin.Config;

/**
 * 日志工具
 */
public class LogUtil {
    private static final String TAG = "LXF";
    private static final LogUtil logUtil_LXF = new LogUtil();

    public static LogUtil getLogUtil_LXF() {
        return logUtil_LXF;
    }

    public void d(String msg) {
        if (Config.LOG_DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public void e(String msg) {
        if (Config.LOG_DEBUG) {
            Log.e(TAG, msg);
        }
    }
}
