/*
 * Annotation with no members; its own declaration suppresses unused and weaker-access warnings.
 */
package com.misarel.mx.java.markerAnnotations;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public @interface HideClassNotUsedWarning {
}
