package com.misarel.mx.java.interfaces;

import java.util.AbstractList;

/**
 * Utility class for dispensing IElementPtr instances.
 */
public final class ElementPtrFactory {

    /**
     * Gets an IElementPtr to the specified index in the specified list.
     *
     * <p>Once created, the IElementPtr will refer to the same index
     * in the list regardless of changes to the contents of the
     * list.</p>
     *
     * @param list The list.
     * @param index The index of the item this IElementPtr will refer to.
     * @return The IElementPtr.
     * @param <T> The type of item.
     */
    public static <T> IElementPtr<T> elementPtrAt(AbstractList<T> list, int index) {
        // Index is captured, not the element; removals shift which element it sees.
        return new IElementPtr<T>() {
            @Override
            public T getElement() {
                return list.get(index);
            }

            @Override
            public void removeElement() {
                // Removes by index, so calling twice removes two different elements.
                list.remove(index);
            }
        };
    }

}
