package com.misarel.sdk.javalib.init;

/**
 * Has no retention or target, so it defaults to class-file retention and is not visible through
 * runtime reflection.
 */
public @interface SdkService {
    // This annotation marks an interface as being an initialization-relevant Service.
}
