/*
 * Records device identity from android.os.Build constants when constructed. systemPackages stays
 * null until the chainable setter is called. All fields are private and exposed to Jackson through
 * JsonProperty.
 */
package com.misarel.sdk.androidlib.env;

import android.os.Build;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DeviceInfo {

    public DeviceInfo() {
        id = Build.ID;
        brand = Build.BRAND;
        model = Build.MODEL;
        fingerprint = Build.FINGERPRINT;
        release = Build.VERSION.RELEASE;
        api = Build.VERSION.SDK_INT;
    }

    /**
     * The list reference is stored as given and this object is returned for chaining.
     */
    public DeviceInfo setSystemPackages(List<String> systemPackages) {
        this.systemPackages = systemPackages;
        return this;
    }

    @JsonProperty
    private String id;

    @JsonProperty
    private String brand;

    @JsonProperty
    private String model;

    @JsonProperty
    private String fingerprint;

    @JsonProperty
    private String release;

    @JsonProperty
    private Integer api;

    @JsonProperty
    private List<String> systemPackages;
}
