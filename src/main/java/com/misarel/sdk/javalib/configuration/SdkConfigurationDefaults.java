/*
 * Supplies the static body behind SdkConfiguration's default tryGetProperty method.
 */
package com.misarel.sdk.javalib.configuration;

import com.misarel.mx.java.elements.primitive.Action1;

public final class SdkConfigurationDefaults {
    // Default implementation of SdkConfiguration.tryGetProperty
    public static <DataType> boolean tryGetProperty(final SdkConfiguration thiz_,
                                                             final PropertyKey<DataType> key,
                                                             final Action1<DataType> resultCollector) {

        final DataType d = thiz_.getProperty(key);

        // A property that holds null is treated like an unset one: false is returned and
        // resultCollector is not called.
        if (d != null) {
            resultCollector.invoke(d);

            return true;
        } else {
            return false;
        }
    }
}
