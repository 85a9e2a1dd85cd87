/*
 * Bundles a source property, a target property and a callback so that
 * HandlerOps.onScopedPostDestroyed can run later, either as an Action or as a Runnable through
 * toRunnable. Each invoke forwards the three stored fields unchanged, adding no logic of its own.
 */
package com.misarel.mx.android;

import com.misarel.mx.java.Property;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

@SuppressWarnings("all")
public final class PropertySyncAction implements Action {
    public final Property source;
    public final Property target;
    public final Runnable callback;

    public PropertySyncAction(
            Property source,
            Property target,
            Runnable callback)
    {
        this.source = source;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void invoke() { HandlerOps.onScopedPostDestroyed(source, target, callback); }

    @Override
    public Runnable toRunnable() { return ActionDefaults.toRunnable(this); }
}
