package com.misarel.mx.java.markerAnnotations;

// Design hints:
// 1. Often used to 'reserve' a location for future development.

@MarkerAnnotation public @interface Placeholder {
}
