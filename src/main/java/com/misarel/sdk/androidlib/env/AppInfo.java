/*
 * Gathers identity data about the host app once, in the constructor, from manifest metadata,
 * PackageManager, the debuggable flag and AppSignatureHelper. The fields carry Jackson and
 * Loggable annotations and can be read through getters. A value that cannot be found is left null
 * rather than raising an error.
 */
package com.misarel.sdk.androidlib.env;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;

public class AppInfo implements RestObject {

    /**
     * version and build are not final because they are assigned only inside the try block. If the
     * package lookup fails, both stay null.
     */
    public AppInfo(Application application) {
        name = getMetadata(application, "com.misarel.APP_NAME");

        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);

            version = packageInfo.versionName;

            int versionCode = packageInfo.versionCode;
            // A versionCode of 0 is reported as null.
            build = (versionCode == 0) ? null : versionCode;
        }
        catch (PackageManager.NameNotFoundException ignored) {
        }

        // The build type comes only from FLAG_DEBUGGABLE: the flag set gives "debug", and anything
        // else gives "release".
        buildType = (application.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "debug" : "release";

        String commitHash = getMetadata(application, "com.misarel.APP_COMMIT");
        // An empty commit becomes null; a missing one is already null, because "".equals(null) is
        // false.
        commit = !"".equals(commitHash) ? commitHash : null;

        applicationId = application.getApplicationContext().getPackageName();
        // This reads the Google Mobile Ads application id metadata key.
        adMobId = getMetadata(application, "com.google.android.gms.ads.APPLICATION_ID");
        // Takes the first signature; without one it stays null, like the other fields.
        java.util.List<String> appSignatures = new AppSignatureHelper(application).getAppSignatures();
        appSignature = appSignatures.isEmpty() ? null : appSignatures.get(0);
    }

    /**
     * Returns null when the app has no metadata bundle, when the key is absent (Bundle.getString
     * gives null), or when any exception occurs.
     */
    public static String getMetadata(Application application, String key) {
        try {
            ApplicationInfo ai = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);

            Bundle metaData = ai.metaData;
            if (metaData != null) {
                return metaData.getString(key);
            }
        }
        catch (Exception ignore) {
        }
        return null;
    }

    public String getAdMobId() {
        return adMobId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public Integer getBuild() {
        return build;
    }

    public String getBuildType() {
        return buildType;
    }

    public String getCommit() {
        return commit;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @JsonProperty
    @Loggable
    private String version;

    @JsonProperty
    @Loggable
    private final String name;

    @JsonProperty
    @Loggable
    private Integer build;

    @JsonProperty
    @Loggable
    private final String buildType;

    @JsonProperty
    @Loggable
    private final String commit;

    @JsonProperty
    @Loggable
    private final String applicationId;

    @JsonProperty
    @Loggable
    private final String adMobId;

    @JsonProperty
    @Loggable
    private final String appSignature;
}
