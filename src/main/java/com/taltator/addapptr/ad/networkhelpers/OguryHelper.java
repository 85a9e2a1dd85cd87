/*
 * Splits a colon-separated unit id into an asset key and an ad unit id, then starts the Ogury SDK
 * at most once per process. A repeated key does nothing, and a different key throws. Both methods
 * are synchronized on the class, so the check and the setting of adIdInUse happen together.
 */
package com.taltator.addapptr.ad.networkhelpers;

import android.app.Application;

import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;

@SuppressWarnings("unused")
public class OguryHelper {

    private static String adIdInUse = null;

    public static synchronized String initAndExtractAdUnitId(Application application, String unitId) throws Exception {
        String assetKey = null;
        String adUnitId = null;
        String[] parts = unitId.split(":");
        // "x:key:unit" gives key and unit, and "key:unit" gives the same. A single "key" gives a
        // null ad unit id, and any parts after the third are ignored.
        if (parts.length >= 3) {
            assetKey = parts[1];
            adUnitId = parts[2];
        } else if (parts.length >= 2) {
            assetKey = parts[0];
            adUnitId = parts[1];
        } else {
            assetKey = parts[0];
        }

        initOgurySDK(application, assetKey);
        return adUnitId;
    }

    public static synchronized void initOgurySDK(Application application, String assetKey) throws Exception {
        if (adIdInUse != null && !adIdInUse.equals(assetKey)) {
            throw new Exception("Ogury already initialized with different asset key.");
        } else if (adIdInUse == null) {
            adIdInUse = assetKey;
            Ogury.start(new OguryConfiguration.Builder(application, assetKey).build());
        }
    }
}
