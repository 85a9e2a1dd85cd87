/*
 * Service base that owns a named scope object and exposes it through getScope, so other objects
 * can tie their lifetime to the service. The scope's display name is built from the runtime
 * subclass plus an instance number. The scope also supplies the logger given to subclasses, and
 * onDestroy destroys the scope after the platform teardown.
 */
package com.misarel.mx.android.environmentUtil;

import android.app.Service;

import androidx.annotation.CallSuper;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

public abstract class AbstractScopedService extends Service implements IScopeHolder {

    protected final ContextExtensions ContextExt;
    private final OwnableScopeObject wrappedScope;
    protected final Logger _Log;

    public AbstractScopedService() {
        wrappedScope = new OwnableScopeObject();
        wrappedScope._DisplayName.setValue(ClassOps.composeDisplayNameWithInstanceNumberFor(getClass()));
        // Passes this service as the Context behind the extensions given to subclasses.
        ContextExt = new ContextExtensionsImpl(this);
        _Log = wrappedScope.getLogger();
    }

    @Override
    public final IScope getScope() {
        return wrappedScope;
    }

    @Override
    @CallSuper
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so subclasses that override must call super to get the scope
        // destroyed.
        wrappedScope.destroySafe();
    }
}
