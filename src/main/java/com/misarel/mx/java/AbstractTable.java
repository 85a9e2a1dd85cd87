/*
 * Adds write operations to AbstractReadableTable, each with its own key rule: add requires the key
 * to be absent, set requires it to be present, and put writes either way. All three funnel into
 * _put, and every operation rejects null keys before reaching the subclass.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.exceptions.DuplicateKeyException;
import com.misarel.mx.java.exceptions.KeyNotFoundException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.ITable;

public abstract class AbstractTable <TKey, TValue>
    extends AbstractReadableTable<TKey, TValue> implements ITable<TKey, TValue>
{
    @Override public final void add(TKey key, TValue value) {
        if (key == null)
            throw new NullArgumentException("key");
        else if (_containsKey(key))
            throw new DuplicateKeyException("key.toString() --> " + key.toString());
        else _put(key, value);
    }

    public abstract void clear();

    /**
     * put performs no presence check, so it both inserts and overwrites.
     */
    @Override public final void put(TKey key, TValue value) {
        if (key == null)
            throw new NullArgumentException();
        else _put(key, value);
    }

    /**
     * remove only checks for null; what happens for an absent key is left to _remove.
     */
    @Override public final void remove(TKey key) {
        if (key == null)
            throw new NullArgumentException();
        else _remove(key);
    }

    @Override public final void set(TKey key, TValue value) {
        if (key == null)
            throw new NullArgumentException("key");
        else if (!_containsKey(key))
            throw new KeyNotFoundException("key.toString() --> " + key.toString());
        else _put(key, value);
    }

    protected abstract void _put(TKey key, TValue value);

    protected abstract void _remove(TKey key);
}
