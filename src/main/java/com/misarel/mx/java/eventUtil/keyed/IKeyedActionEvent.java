package com.misarel.mx.java.eventUtil.keyed;

import com.misarel.mx.java.elements.primitive.Action;

/**
 * Provides common operations to {@link KeyedActionEvent} without
 * giving access to its invoking methods.
 */
public interface IKeyedActionEvent<TKey>
        extends IKeyedEvent<TKey, Action>
{

}
