/*
 * Iterates a list front to back, or in an order a subclass picks through modifyIndex, passing each
 * element to toOutput and returning the converted value. The number of steps is fixed to the
 * list's size at construction.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;

import java.util.Iterator;
import java.util.List;

public abstract class ConvertingListIterator<TInput, TOutput> implements Iterator<TOutput>
{
    private final List<TInput> subject;
    /**
     * Snapshot of subject.size(); elements added later are not visited.
     */
    protected final int ExpectedSize;
    private int iCurrent;

    public ConvertingListIterator(List<TInput> subject)
    {
        if (subject == null) { throw new NullArgumentException(); }

        this.subject = subject;
        ExpectedSize = subject.size();
    }

    @Override
    public boolean hasNext()
    {
        return iCurrent < ExpectedSize;
    }

    @Override
    public TOutput next()
    {
        if (!(hasNext()))
        {
            throw new InvalidOperationException("!hasNext()");
        }
        else
        {
            return toOutput(subject.get(modifyIndex(iCurrent++)));
        }
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Subclasses may remap the position, e.g. to size - 1 - i for reverse order; hasNext compares
     * the position before remapping against ExpectedSize.
     */
    protected int modifyIndex(int i)
    {
        return i;
    }

    protected abstract TOutput toOutput(TInput input);
}
