package com.misarel.lockscreen.core.instance;

import androidx.annotation.CallSuper;

import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.ScopeObject;

/**
 * Non-view lock screen component: attached to its lock screen while it lives, detached when its
 * scope is destroyed (the view counterpart is LockScreenComponentLayout).
 */
@ILockScreenComponent.Implementation
public abstract class LockScreenComponentEntity extends ScopeObject implements ILockScreenComponent {

    private final ILockScreen parentLockScreen;

    protected LockScreenComponentEntity(ILockScreen lockScreen) {
        // The lock screen itself is the parent scope.
        this(lockScreen, lockScreen);
    }

    protected LockScreenComponentEntity(IScopeHolder parentScope, ILockScreen lockScreen) {
        super(parentScope);

        parentLockScreen = lockScreen;
        // Attaching happens during construction, before any subclass constructor body runs.
        lockScreen.attachComponent(this);
    }

    protected final ILockScreen getParentLockScreen() {
        return parentLockScreen;
    }

    @CallSuper
    @Override
    protected void onDestroyStarting() {
        // Detaching when destruction starts stops the lock screen from calling a component that is
        // being torn down; overrides must call super (CallSuper).
        parentLockScreen.detachComponent(this);
    }
}
