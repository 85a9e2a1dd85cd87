/*
 * Lookup contract that returns the value for a given key.
 */
package com.misarel.mx.java.interfaces;

public interface Indexer<TKey, TValue> {

    TValue get(TKey index);

}
