package com.misarel.sdk.javalib.init;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * For SdkModule singletons only:
 * Used to mark classes that are intended to be part of the sdkModule's public API, even before
 * initialization.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SdkAllowAccessBeforeInit {
}
