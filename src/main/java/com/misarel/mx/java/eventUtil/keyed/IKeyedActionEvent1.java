/*
 * Fixes the keyed event's callback type to Action1 parameterized by the argument type.
 */
package com.misarel.mx.java.eventUtil.keyed;

import com.misarel.mx.java.elements.primitive.Action1;

public interface IKeyedActionEvent1<TKey, TArg>
        extends IKeyedEvent<TKey, Action1<TArg>>
{

}
