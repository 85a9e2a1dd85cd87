/*
 * Member-less marker annotation, tagged with MarkerAnnotation and left at default class-file
 * retention.
 */
package com.misarel.mx.java.markerAnnotations;

@MarkerAnnotation
public @interface Immutable {
}
