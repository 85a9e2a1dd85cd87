/*
 * Reports whether the Wi-Fi network, looked up by connection type, is connected.
 */
package com.misarel.mx.android;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityManagerOps {

    private ConnectivityManagerOps () {}


    //region public

    public static boolean isConnectedThroughWiFi (final ConnectivityManager connectivityManager) {
        final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A null NetworkInfo counts as not connected.
        return (networkInfo == null ? false : networkInfo.isConnected());
    }

    //endregion
}
