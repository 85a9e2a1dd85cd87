package com.misarel.mx.java.markerAnnotations;

// Design hints:
// 1. Indicates that something has been implemented but may need dedicated testing efforts for various reasons.

@MarkerAnnotation public @interface PendingTests {
}
