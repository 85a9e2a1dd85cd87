package com.misarel.mx.java.markerAnnotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

// Design hints:
// 1. Make it clear which (runtime) exceptions can be expected to be thrown, i.e. especially
//    useful for unchecked exceptions.
// 2. Use this as a method annotation only. It only adds noise to other elements such as properties or fields.

@Target({ElementType.METHOD}) @MarkerAnnotation public @interface Throws {
    // Only unchecked exceptions can be named here.
    Class<? extends RuntimeException> value();
}
