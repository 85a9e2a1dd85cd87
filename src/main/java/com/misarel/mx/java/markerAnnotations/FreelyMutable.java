package com.misarel.mx.java.markerAnnotations;

// Design hints:
// 1. Mostly complement to 'Immutable'

@MarkerAnnotation
public @interface FreelyMutable {
}
