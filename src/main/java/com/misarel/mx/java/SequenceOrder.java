/*
 * Picks a traversal direction: first to last, or last to first.
 */
package com.misarel.mx.java;

public enum SequenceOrder {
    FIRST_TO_LAST,
    LAST_TO_FIRST
}
