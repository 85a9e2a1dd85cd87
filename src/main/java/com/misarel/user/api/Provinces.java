/*
 * List of provinces for one ISO country code, with lookup by key and data observer registration.
 */
package com.misarel.user.api;

import com.misarel.sdk.javalib.data.DataObserver;

import java.util.List;

public interface Provinces extends List<Province> {

    Province get(String key);

    String getIsoCountryCode();

    void addObserver(DataObserver<Provinces> dataObserver);

    void removeObserver(DataObserver<Provinces> dataObserver);

}
