package com.misarel.sdk.javalib.proguard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for keeping our classes in obfuscated builds.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({
    // Runtime retention keeps the annotation visible to reflection and to shrinker keep rules on
    // types, methods and fields.
    ElementType.TYPE,
    ElementType.METHOD,
    ElementType.FIELD
})
public @interface SdkKeep {
}
