/*
 * Plain single-slot reference where assign replaces the stored value, and hasValue and unassign
 * use the interface defaults, so unassigned means null.
 */
package com.misarel.mx.java.elements.extension;

public class Ref<T> implements IRef<T>
{
    private T refValue;


    @Override
    public void assign(final T refValue)
    {
        this.refValue = refValue;
    }


    @Override
    public T value()
    {
        return refValue;
    }

    @Override
    public boolean hasValue()
    {
        return IRef.super.hasValue();
    }


    @Override
    public void unassign()
    {
        IRef.super.unassign();
    }
}
