package com.dcloud.android.v4.view;

import android.view.View;

/**
 * Stand-in for the H5+ runtime's view helpers; each call is passed on to the View.
 */
public class ViewCompat {
    public static void setFitsSystemWindows(View view, boolean fitSystemWindows) {
        view.setFitsSystemWindows(fitSystemWindows);
    }

    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
