package io.dcloud.common.DHInterface;

import android.app.Activity;

/**
 * Stand-in for the H5+ runtime's page; the runtime itself can't be had here.
 */
public interface IWebview {
    Activity getActivity();

    /**
     * The page receives the result of an async call for the JS callback callbackId.
     */
    void onCallback(String callbackId, String message, int status, boolean keepCallback);
}
