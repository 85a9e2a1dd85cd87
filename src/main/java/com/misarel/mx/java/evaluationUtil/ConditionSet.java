/*
 * Holds a set of boolean suppliers and answers all/any questions by calling them on demand,
 * stopping at the first deciding result. Every query returns null for an empty set instead of a
 * true or false answer. Nothing is cached, so each query calls the suppliers again.
 */
package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.elements.primitive.Func;

import java.util.HashSet;

public final class ConditionSet
{
    /**
     * A HashSet, so adding the same supplier twice keeps a single entry and the iteration order is
     * unspecified; with short-circuiting, which suppliers actually run can vary.
     */
    private final HashSet<Func<Boolean>> elements = new HashSet<>();


    public void add(final Func<Boolean> item)
    {
        elements.add(item);
    }


    public Boolean areAllFalse()
    {
        if (elements.isEmpty()) return null;

        for (final Func<Boolean> func : elements)
            if (func.invoke()) return false;

        return true;
    }

    public Boolean areAllTrue()
    {
        if (elements.isEmpty()) return null;

        // Example: with suppliers returning true and false, this returns false, while isAnyTrue
        // returns true.
        for (final Func<Boolean> func : elements)
            if (func.invoke() == false) return false;

        return true;
    }

    public Boolean isAnyFalse()
    {
        if (elements.isEmpty()) return null;

        for (final Func<Boolean> func : elements)
            if (func.invoke() == false) return true;

        return false;
    }

    public Boolean isAnyTrue()
    {
        if (elements.isEmpty()) return null;

        for (final Func<Boolean> func : elements)
            if (func.invoke()) return true;

        return false;
    }


    public void remove(final Func<Boolean> item)
    {
        elements.remove(item);
    }
}
