/*
 * Base for read-only tables that rejects null keys and turns a missing key into
 * KeyNotFoundException. Subclasses implement only the unchecked _containsKey and _get lookups.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.exceptions.KeyNotFoundException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IReadableTable;

public abstract class AbstractReadableTable <TKey, TValue>
    implements IReadableTable<TKey, TValue>
{
    @Override public final boolean containsKey(TKey key) {
        if (key == null)
            throw new NullArgumentException();
        else return _containsKey(key);
    }

    @Override public final TValue get(TKey key) {
        if (key == null)
            throw new NullArgumentException();
        else if (!_containsKey(key))
            throw new KeyNotFoundException("key.toString() --> " + key.toString());
        else return _get(key);
    }

    protected abstract boolean _containsKey(TKey key);

    protected abstract TValue _get(TKey key);
}
