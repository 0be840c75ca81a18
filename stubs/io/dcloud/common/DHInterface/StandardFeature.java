package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the H5+ runtime's plug-in base class; the runtime itself can't be had here.
 * The runtime creates the plug-in, hands it its context, then calls onStart.
 */
public class StandardFeature {
    private Context mDPluginContext;

    public void setDPluginContext(Context context) {
        mDPluginContext = context;
    }

    public Context getDPluginContext() {
        return mDPluginContext;
    }

    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
    }
}
