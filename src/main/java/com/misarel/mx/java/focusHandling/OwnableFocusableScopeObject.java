/*
 * Concrete focusable scope object whose parent and destroy operations are public final overrides
 * that only delegate to ScopeObject. Callers can therefore attach, detach or destroy it without
 * subclassing.
 */
package com.misarel.mx.java.focusHandling;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.markerAnnotations.Nullable;

public class OwnableFocusableScopeObject extends FocusableScopeObject
{
    public OwnableFocusableScopeObject()
    {

    }

    public OwnableFocusableScopeObject(@Nullable String displayName)
    {
        this.DisplayName.setValue(displayName);
    }

    @Override
    public final void clearParent()
    {
        super.clearParent();
    }

    /**
     * Names the new instance after the given class through ClassOps.composeDisplayNameFor.
     */
    public static OwnableFocusableScopeObject newAssociatedWith(Class _class)
    {
        return new OwnableFocusableScopeObject(ClassOps.composeDisplayNameFor(_class));
    }

    @Override
    public final void destroySafe()
    {
        super.destroySafe();
    }

    public final Logger getLogger()
    {
        return logger;
    }

    /**
     * Reports true from the moment disposal starts, not only once it has finished.
     */
    public final boolean isDestroyed()
    {
        return hasDisposalStarted();
    }

    @Override
    public final void overwriteParent(IScopeHolder parent)
    {
        super.overwriteParent(parent);
    }

    @Override
    public final void setParent(IScopeHolder parent)
    {
        super.setParent(parent);
    }
}
