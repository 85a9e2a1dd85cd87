/*
 * Adapts a Func into an Action: invoking it hands the stored Func to
 * LockScreenContentProvider.debugUtil_includeInNextLoadedPackage, so nothing is registered at
 * construction, only when invoke runs.
 */
package com.misarel.lockscreen.core.content.layout;

import com.misarel.lockscreen.core.content.LockScreenContentProvider;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Func;

public final class DebugUtilsFuncAction implements Action
    {
        public final Func func;

        public DebugUtilsFuncAction(Func func)
        {
            this.func = func;
        }

        @Override
        public final void invoke()
        {
            LockScreenContentProvider.debugUtil_includeInNextLoadedPackage(func);
        }

    }
