/*
 * Immutable pair of two values with value-based equality: equals compares both components through
 * ObjectOps.genericEquals, and hashCode combines them through ObjectOps.computeHashCodeFor.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.markerAnnotations.Immutable;

@Immutable
public class Tuple2<T1,T2>
{
    public Tuple2(final T1 obj1, final T2 obj2)
    {
        Obj1 = obj1;
        Obj2 = obj2;
    }

    public final T1 Obj1;

    public final T2 Obj2;

    @Override
    public final boolean equals(final Object other)
    {
        if (this == other)
            return true;

        // Type arguments are erased at runtime, so any Tuple2 with equal components matches,
        // whatever its declared types.
        if (!(other instanceof Tuple2<?,?>))
            return false;

        final Tuple2<?,?> tuple = (Tuple2<?,?>)other;
        if (!ObjectOps.genericEquals(Obj1, tuple.Obj1))
            return false;
        if (!ObjectOps.genericEquals(Obj2, tuple.Obj2))
            return false;
        return true;
    }

    @Override
    public final int hashCode()
    {
        return ObjectOps.computeHashCodeFor(Obj1, Obj2);
    }

    @Override
    public final String toString()
    {
        return ("Tuple2{ Obj1=" + Obj1 + ", Obj2=" + Obj2 + " }");
    }

    public final String toStringShort()
    {
        // Compact form, e.g. "[1; x]" for components 1 and "x".
        return ("[" + Obj1 + "; " + Obj2 + "]");
    }
}
