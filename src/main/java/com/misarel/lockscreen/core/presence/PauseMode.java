/*
 * Pause states with fixed numeric ids 0 to 2, whose uniqueness is asserted at early init;
 * impliesIsActive is true for INDEFINITELY and DURATION and false for OFF.
 */
package com.misarel.lockscreen.core.presence;

import com.misarel.mx.java.IdOps;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IHasId;

public
enum PauseMode
    implements IHasId
{
    OFF(0),
    INDEFINITELY(1),
    DURATION(2);

    PauseMode(final int id)
    {  this.id = id; }
    private final int id;

    @Override public
    int getId() { return this.id; }

    @InvokeOnInit.Early
    private static
    void autoTest_onInit() { IdOps.assertUniqueIDs(PauseMode.class); }

    public
    boolean impliesIsActive()
    {
        switch (this)
        {
        case INDEFINITELY:
        case DURATION:
            return true;
        case OFF:
            return false;
        // Reached only if a constant is added without a case here.
        default:
            throw new NotImplementedException();
        }
    }
}
