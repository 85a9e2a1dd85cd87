/*
 * Runtime-retained annotation that lists placement sizes, with an empty array as the default.
 */
package com.misarel.content.core.miscSdkImpl.addapptr;

import com.taltator.addapptr.PlacementSize;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention (RetentionPolicy.RUNTIME)
public @interface AddapptrConsumerActivityAnnotation
{
	PlacementSize[] autoReloadedPlacementTypes() default {};
}
