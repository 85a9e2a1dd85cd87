/*
 * Kinds of change CollectionChange.applyTo can apply: add items or remove them.
 */
package com.misarel.mx.java;

public enum CollectionChangeType { ADDITION, REMOVAL }
