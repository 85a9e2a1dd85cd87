package com.misarel.mx.java.markerAnnotations;

// Design hints:
// 1. Indicates a getter of a final field.

@SuppressWarnings("CanBeFinal") public @interface FinalFieldGetter {}
