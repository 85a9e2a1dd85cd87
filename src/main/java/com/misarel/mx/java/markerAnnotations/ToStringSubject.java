package com.misarel.mx.java.markerAnnotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

// Design hints:
// 1. marks an argument/field as being the ToString subject

@SuppressWarnings("unused")
@Target({ElementType.PARAMETER, ElementType.FIELD}) @MarkerAnnotation public @interface ToStringSubject {
}
