package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

/**
 * Stand-in for the H5+ runtime's bridge helpers; the runtime itself can't be had here.
 */
public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 9;

    /**
     * Hands a callback to the page; keepCallback keeps the JS callback alive for more results.
     */
    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        webview.onCallback(callbackId, message, status, keepCallback);
    }

    /**
     * The value a sync call returns to JS: the object as a JS literal.
     */
    public static String wrapJsVar(JSONObject value) {
        return value.toString();
    }
}
