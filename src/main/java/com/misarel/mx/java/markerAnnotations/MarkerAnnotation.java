/*
 * Meta-annotation that its Target limits to annotation declarations; most marker annotations in
 * this package carry it.
 */
package com.misarel.mx.java.markerAnnotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@SuppressWarnings({"WeakerAccess"})
@Target(ElementType.ANNOTATION_TYPE)
public @interface MarkerAnnotation {
}
