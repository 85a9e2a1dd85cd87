package com.misarel.mx.java.markerAnnotations;

// Design hints:
// 1. Indicate that something's perhaps naively implemented, and usually speaking should eventually be revisited.

@MarkerAnnotation
public @interface ImplementationIncomplete {
}
