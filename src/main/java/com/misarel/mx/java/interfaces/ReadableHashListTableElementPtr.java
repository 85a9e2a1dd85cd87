/*
 * Raw-typed pointer to one value in a readable hash list table, kept as key and index. Every read
 * or removal queries the table again, so it tracks whatever value occupies that slot.
 */
package com.misarel.mx.java.interfaces;

class ReadableHashListTableElementPtr implements IElementPtr {

    final IReadableHashListTable table;
    final Object key;
    final int index;

    ReadableHashListTableElementPtr(final IReadableHashListTable table, final Object key, final int index) {
        this.table = table;
        this.key = key;
        this.index = index;
    }

    @Override
    public Object getElement() {
        return this.table.getValue(this.key, this.index);
    }

    @Override
    public void removeElement() {
        this.table.removeValueAtIndex(this.key, this.index);
    }

}
