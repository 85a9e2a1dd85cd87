/*
 * Static default for unassigning: it stores null through the reference's own assign.
 */
package com.misarel.mx.java.elements.extension;

public final class RefDefaults
{
    public static void unassign(final IRef self)
    {
        self.assign(null);
    }
}
