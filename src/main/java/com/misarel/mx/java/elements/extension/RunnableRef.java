/*
 * Settable Action holder usable as a Runnable; run invokes the stored action and runNullSafe skips
 * when it is empty.
 */
package com.misarel.mx.java.elements.extension;

import com.misarel.mx.java.elements.primitive.Action;

public final class RunnableRef extends Ref<Action> implements Runnable
{
    @Override
    public void run()
    {
        value().invoke();
    }

    public void runNullSafe()
    {
        if (hasValue()) run();
    }
}
