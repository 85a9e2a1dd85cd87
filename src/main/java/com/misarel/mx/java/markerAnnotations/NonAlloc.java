/*
 * Member-less marker annotation; its declaration also suppresses unused and weaker-access
 * warnings.
 */
package com.misarel.mx.java.markerAnnotations;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
@MarkerAnnotation
public @interface NonAlloc {
}
