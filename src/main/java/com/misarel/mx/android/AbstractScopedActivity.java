/*
 * Ties an AppCompat activity to an OwnableScopeObject created for its concrete runtime class. It
 * exposes that scope through IScopeHolder and a logger taken from it, and destroys the scope when
 * the activity is destroyed.
 */
package com.misarel.mx.android;

import android.app.Activity;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;

import com.misarel.mx.android.environmentUtil.ActivityExtensions;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

public abstract class AbstractScopedActivity extends AppCompatActivity implements IScopeHolder, ActivityExtensions {
    protected final OwnableScopeObject Scope = OwnableScopeObject.newAssociatedWith(this.getClass());

    protected final Logger _Log = Scope.getLogger();

    /**
     * @deprecated use {@link #_Log}
     */
    @Deprecated
    protected final Logger Log = _Log;

    @Override
    public final IScope getScope() {
        return Scope;
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy(). Because of @CallSuper, a subclass that overrides
        // onDestroy without calling super leaves the scope undestroyed.
        Scope.destroySafe();
    }

    @Override
    public Activity actv() {
        return this;
    }
}
