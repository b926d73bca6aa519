package app.core.service;

import android.content.Context;

/**
 * Provides information about the running environment of the application
 */
public interface AppInfo {

    /**
     * Passed to Connectivity.isNetworkAvailable before each call.
     */
    Context getContext();
    /**
     * Sent as the "_currentproductid" common parameter.
     */
    int getProductId();
}
