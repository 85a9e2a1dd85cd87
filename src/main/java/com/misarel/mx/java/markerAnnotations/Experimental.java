package com.misarel.mx.java.markerAnnotations;

// Design hints:
// 1. Indicates that the annotated api/code is highly experimental, and its usage should be seriously
//    discouraged unless for debugging and/or development purposes.

@MarkerAnnotation
public @interface Experimental {
}
