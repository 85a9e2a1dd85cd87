/*
 * Routes non-fatal throwables to one replaceable, process-wide handler. onCaught forwards each
 * throwable to the current handler and set swaps in another. DEFAULT, installed by the static
 * initializer, logs the stack trace instead of rethrowing.
 */
package com.misarel.mx.java.exceptions;

import com.misarel.mx.java.Logger;
import com.misarel.mx.java.elements.primitive.Action1;

public final class NonFatalExceptionHandler
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Fields & Backing Properties]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    private static Action1<Throwable> current;
    public static final Action1<Throwable> DEFAULT;
    
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    // Prevents instantiation; all members are static
    private NonFatalExceptionHandler()
    {}
    
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Static Constructor]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    static
    {
        // Logs through the shared direct logger, tagged with this class, and does not rethrow.
        DEFAULT = new Action1<Throwable>()
        {
            @Override
            public void invoke(Throwable throwable)
            {
                Logger.DIRECT.eStackTrace(NonFatalExceptionHandler.class, throwable);
            }
        };
        // Must follow DEFAULT's assignment; in the other order current would start out null.
        current = NonFatalExceptionHandler.DEFAULT;
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Methods & Functions - Public Interface]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public static void onCaught(Throwable exception)
    {
        // Anything the current handler throws propagates to the caller of onCaught.
        current.invoke(exception);
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public static void set(Action1<Throwable> handler)
    {
        // Rejecting null keeps the current handler callable at all times.
        if (handler == null)
            throw new NullArgumentException();
        current = handler;
    }
}
