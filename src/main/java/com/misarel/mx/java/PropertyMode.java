/*
 * Two property modes: values may be null, or must stay non-null.
 */
package com.misarel.mx.java;

public enum PropertyMode {
    NULLABLE, NON_NULL;
}
