/*
 * Combines two actions into one Action whose invoke passes both, first then second, to
 * ActionOps.invokeAll.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Action;

public final class ActionPair implements Action
{
    public ActionPair(
        final Action first,
        final Action second)
    {
        this.first = first;
        this.second = second;
    }

    public final Action first;
    public final Action second;

    @Override
    public final void invoke()
    {
        ActionOps.invokeAll(first, second);
    }
}
