/*
 * Member-less marker annotation that is deprecated, so each place it is used draws a deprecation
 * warning.
 */
package com.misarel.mx.java.markerAnnotations;

@MarkerAnnotation
@Deprecated
public @interface NonNull {
}
