/*
 * Identifies the device brand by matching the uppercase Build.BRAND against each constant's
 * uppercase name and aliases. THIS_DEVICE is resolved during class initialization, and the static
 * block logs it along with several other Build fields.
 */
package com.misarel.mx.android.environmentUtil;

import android.os.Build;

import com.misarel.mx.java.Logger;

import java.util.HashSet;

public enum DeviceBrand {
    UNKNOWN(false),
    GOOGLE(true),
    SONY(true),
    SAMSUNG(true),
    HTC(true),
    LG(true),
    HUAWEI(true);

    public static final DeviceBrand THIS_DEVICE = DeviceBrand.fromName(Build.BRAND);

    private static final Logger LOGGER = Logger.newDefaultInstance().setEnabled(true).setTagFromDisplayNameOf(DeviceBrand.class);
    static
    {
        LOGGER.d("Build.BRAND=" + Build.BRAND);
        LOGGER.d("Build.MODEL=" + Build.MODEL);
        LOGGER.d("Build.MANUFACTURER=" + Build.MANUFACTURER);
        LOGGER.d("Build.DEVICE=" + Build.DEVICE);
        LOGGER.d("Build.PRODUCT=" + Build.PRODUCT);


        LOGGER.d("THIS_DEVICE=" + THIS_DEVICE.name());
    }

    public static DeviceBrand fromName(String buildDotBrand)
    {
        String upperCaseBuildDotBrand = buildDotBrand.toUpperCase();
        for (DeviceBrand deviceBrand : DeviceBrand.values())
            for (String uppercaseName : deviceBrand.namesInUppercase)
                if (upperCaseBuildDotBrand.equals(uppercaseName))
                    return deviceBrand;

        // Matching is exact after uppercasing, so samsung maps to SAMSUNG and an unlisted brand
        // falls through to UNKNOWN. UNKNOWN adds no names of its own, so no brand string matches
        // it directly.
        return UNKNOWN;
    }

    private final HashSet<String> namesInUppercase = new HashSet<>();

    DeviceBrand(boolean includeNameByDefault, String... aliases) {
        if (includeNameByDefault)
            this.namesInUppercase.add(name().toUpperCase());

        for (String alias : aliases)
            this.namesInUppercase.add(alias.toUpperCase());
    }
}
