/*
 * Logger bound to a required display name; the constructor rejects null, while setEnabled and w
 * both throw NotImplementedException.
 */
package com.misarel.mx.java.debugUtil2;

import com.misarel.mx.java.DisplayName;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.exceptions.NullArgumentException;

public final class Logger implements ILogger
{
    private final DisplayName displayName;


    public Logger(final DisplayName displayName)
    {
        // The name is checked here so the final field is never left null.
        if (displayName == null) throw new NullArgumentException("displayName");

        this.displayName = displayName;
    }


    public void setEnabled(final boolean isTrue)
    {
        throw new NotImplementedException();
    }


    public void w(final Object message)
    {
        throw new NotImplementedException();
    }
}
