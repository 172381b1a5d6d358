/*
 * Reports whether the device currently has a usable network, using ConnectivityManager.
 */
package com.selverel.uxue.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class HttpConnUtil {

    /**
     * True when there is an active, connected network.
     */
    public static boolean checkNetworkConnectionState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, as in airplane mode.
        NetworkInfo info = manager.getActiveNetworkInfo();
        // isConnected is false while the network is still connecting, so that state counts as
        // offline.
        return info != null && info.isConnected();
    }
}
