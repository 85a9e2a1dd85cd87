package com.misarel.mx.java.markerAnnotations;

// Design hints:
// 1. the annotated element needs to be properly upgraded, e.g.: a new implementation is available.

@MarkerAnnotation
public @interface UpgradeDue {
}
