/*
 * Adapts a Context to ContextExtensions. Each ctx() call first runs
 * LockScreenAppCrashManager.assertApplicationState on the wrapped context, then returns it.
 */
package com.misarel.lockscreen.core.processPersistence;

import android.content.Context;

import com.misarel.mx.android.environmentUtil.ContextExtensions;

public final
class ContextExtensionsWrapper
                                implements
ContextExtensions
{
    /**
     * Fixed at construction; every ctx() call returns this same reference.
     */
    public final Context context;



    ////////// Init ///////////////////////////////////////////////////////////
    public
    ContextExtensionsWrapper(Context context) {this.context = context;   }



    ///////////////////////////////////////////////////////////////////////////
    // Overrides
    //
    @Override
    public final Context ctx() {
        // Read into a local so the context that is checked is the one returned.
        Context context = this.context;
        LockScreenAppCrashManager.assertApplicationState(context);
        return context;
    }
}
