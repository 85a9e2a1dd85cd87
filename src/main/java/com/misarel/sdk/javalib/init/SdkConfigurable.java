package com.misarel.sdk.javalib.init;

import com.misarel.sdk.javalib.configuration.SdkConfiguration;

/**
 * Classes that must access the SdkConfiguration need to extend SdkConfigurable.
 */
public class SdkConfigurable {
    SdkConfiguration configuration;

    /* Triggers onConfigure. */
    public void configure(final SdkConfiguration configuration) {
        // Stored before onConfigure runs so overrides can read the configuration; a later call
        // replaces it and triggers onConfigure again.
        this.configuration = configuration;
        onConfigure();
    }

    /* Base implementation empty. */
    protected void onConfigure() {
    }
}
