/*
 * Records a batch of items to be added to or removed from a collection, with its kind and item
 * count fixed at construction. Factory methods build the item list through IterableOps, and
 * applyTo replays it onto any Collection.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.exceptions.UnexpectedDeclarationException;

import java.util.ArrayList;
import java.util.Collection;

public final class CollectionChange<T>
{
    private final ArrayList<T> items;
    public final CollectionChangeType Type;
    public final int ItemCount;
    public final Iterable<T> Items;     //returns the backing collection of internal field 'items' as an Iterable

    private CollectionChange(final CollectionChangeType type, final ArrayList<T> items)
    {
        Type = type;
        ItemCount = items.size();
        // Items exposes the same list object as items, typed only as Iterable.
        this.Items = this.items = items;
    }

    public static <T> CollectionChange<T> newAdditionOf(final T first, final T... additional) { return new CollectionChange(CollectionChangeType.ADDITION, IterableOps.paramsToArrayList(first, additional)); }
    public static <T> CollectionChange<T> newAdditionOf(final Iterable<T> items) { return new CollectionChange(CollectionChangeType.ADDITION, IterableOps.toArrayList(items)); }

    public static <T> CollectionChange<T> newRemovalOf(final T first, final T... additional) { return new CollectionChange(CollectionChangeType.REMOVAL, IterableOps.paramsToArrayList(first, additional)); }
    public static <T> CollectionChange<T> newRemovalOf(final Iterable<T> items) { return new CollectionChange(CollectionChangeType.REMOVAL, IterableOps.toArrayList(items)); }

    /**
     * Items are applied in list order. For REMOVAL each item triggers one Collection.remove call,
     * which removes at most one matching element, so an item listed twice removes two occurrences.
     */
    public void applyTo(final Collection<T> target)
    {
        switch (Type)
        {
            case ADDITION:
            {
                for (final T item : items)
                {
                    target.add(item);
                }
                break;
            }
            case REMOVAL:
            {
                for (final T item : items)
                {
                    target.remove(item);
                }
                break;
            }
            // Reached for any CollectionChangeType constant without a case above.
            default:
            {
                throw new UnexpectedDeclarationException();
            }
        }
    }

    public boolean containsItem(final T arg)
    {
        return items.contains(arg);
    }

    /**
     * Indexes follow the order the items were given; an index out of range throws from
     * ArrayList.get.
     */
    public T getItemAt(final int index)
    {
        return items.get(index);
    }

    @Override
    public String toString()
    {
        return "CollectionChange{" +
            "Type=" + Type +
            ", items=" + items +
            '}';
    }
}
