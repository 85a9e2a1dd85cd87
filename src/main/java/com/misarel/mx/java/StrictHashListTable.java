package com.misarel.mx.java;

import com.misarel.mx.java.interfaces.IHashListTable;

import java.util.LinkedList;

/**
 * An implementation of IHashListTable maintained by LinkedList and StrictHashtable elements.
 * Uses a StrictHashtable instance as the table for storing elements.
 * Keys are the keys within the StrictHashtable.
 * Values are LinkedLists that can be indexed.
 * @param <TKey> The type of elements to use as keys.
 * @param <TValue> The type of elements to use as values.
 */
public class StrictHashListTable<TKey, TValue> implements IHashListTable<TKey, TValue> {

    private final StrictHashtable<TKey, LinkedList<TValue>> internalListTable
            = new StrictHashtable<>();

    /**
     * Returns the key's list, creating and storing an empty one when the key is absent, so the add
     * methods never see a missing key.
     */
    private LinkedList<TValue> acquireListForKey(TKey key) {
        LinkedList list = this.internalListTable.tryGetOtherwiseNull(key);
        if (list != null) { return list; }
        LinkedList<TValue> newList = new LinkedList<>();
        this.internalListTable.add(key, newList);
        return newList;
    }

    @Override
    public void addValueToFront(TKey key, TValue value) {
        acquireListForKey(key).addFirst(value);
    }

    @Override
    public void addValueToRear(TKey key, TValue value) {
        acquireListForKey(key).addLast(value);
    }

    @Override
    public TKey getKeyAtIndex(int iKey) {
        return this.internalListTable.getKeyAt(iKey);
    }

    @Override
    public int getKeyCount() {
        return this.internalListTable.getKeyCount();
    }

    /**
     * Missing keys report size 0 rather than throwing.
     */
    @Override
    public int getSize(TKey key) {
        LinkedList list = this.internalListTable.tryGetOtherwiseNull(key);
        if (list != null) {
            return list.size();
        }
        else {
            return 0;
        }
    }

    /**
     * Unlike getSize, an absent key is passed straight to the table's get.
     */
    @Override
    public TValue getValue(TKey key, int indexInList) {
        return this.internalListTable.get(key).get(indexInList);
    }

    /**
     * An absent key is ignored. A key whose list becomes empty is removed, so getKeyCount counts
     * only keys that hold values.
     */
    @Override
    public void removeValueAtIndex(TKey key, int index) {
        LinkedList list = this.internalListTable.tryGetOtherwiseNull(key);
        if (list == null) {
            return;
        }
        list.remove(index);
        if (list.isEmpty()) {
            this.internalListTable.remove(key);
        }
    }

}
