/*
 * Trims a deque to a maximum length by single removals, one per call from
 * CollectionOps.trimToLength.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Action1;

import java.util.Deque;

public final class DequeOps
{
    private DequeOps() {}

    /**
     * With [a, b, c, d] and maxLength 2 this leaves [a, b], while trimFromStartToLength leaves [c,
     * d].
     */
    public static <T> void trimFromEndToLength(final Deque<T> subject, final int maxLength)
    {
        CollectionOps.trimToLength(subject, maxLength, new Action1<Deque<T>>()
        {
            @Override
            public void invoke(Deque<T> arg)
            {
                arg.removeLast();
            }
        });
    }
    public static <T> void trimFromStartToLength(final Deque<T> subject, final int maxLength)
    {
        CollectionOps.trimToLength(subject, maxLength, new Action1<Deque<T>>()
        {
            @Override
            public void invoke(Deque<T> arg)
            {
                arg.removeFirst();
            }
        });
    }
}
