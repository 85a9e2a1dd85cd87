/*
 * Each constructor asks the subclass for its toggle property and fails fast if it is null. Once
 * attached to a lock screen, the layout subscribes to that property for the lifetime of the attach
 * scope and applies the current value at once, setting the desired visibility to VISIBLE or GONE.
 */
package com.misarel.lockscreen.core.debugUtil;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.instance.LockScreenComponentLayout;
import com.misarel.mx.android.uiUtil.ViewVisibility;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.exceptions.ImplementationErrorException;

/**
 * Base layout for debug components.
 *
 * <p>
 * Subclasses declare an associated toggle property; this layout is shown while
 * that property is {@code true} and hidden otherwise.
 */
public abstract class LockScreenDebugComponentLayout extends LockScreenComponentLayout {
    private final IChangeNotifyingReadableProperty<Boolean> associatedToggleProperty;

    public LockScreenDebugComponentLayout(Context context) {
        super(context);

        // Runs right after the super constructor, before the subclass's own field initializers, so
        // implementations must not rely on subclass fields.
        associatedToggleProperty = declareAssociatedToggleProperty();
        // A null property counts as a subclass error and aborts construction.
        if (associatedToggleProperty == null) throw new ImplementationErrorException("declareAssociatedToggleProperty() == null");
    }
    public LockScreenDebugComponentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        associatedToggleProperty = declareAssociatedToggleProperty();
        if (associatedToggleProperty == null) throw new ImplementationErrorException("declareAssociatedToggleProperty() == null");
    }
    public LockScreenDebugComponentLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        associatedToggleProperty = declareAssociatedToggleProperty();
        if (associatedToggleProperty == null) throw new ImplementationErrorException("declareAssociatedToggleProperty() == null");
    }

    ////////////////////////////////////

    private void adaptVisibilityToDebugSetting() {
        // True maps to VISIBLE, false to GONE.
        if (associatedToggleProperty.get()) {
            setDesiredVisibility(ViewVisibility.VISIBLE);
        } else {
            setDesiredVisibility(ViewVisibility.GONE);
        }
    }
    /**
     * The new value is ignored; the property is read again instead.
     */
    private void onAssociatedToggleChanged(Boolean newState) {
        adaptVisibilityToDebugSetting();
    }
    /**
     * Current toggle value, for subclasses that need it outside visibility handling.
     */
    protected final boolean isAssociatedToggleEnabled() {
        return associatedToggleProperty.get();
    }

    protected abstract IChangeNotifyingReadableProperty<Boolean> declareAssociatedToggleProperty();

    @CallSuper
    @Override
    protected void onAttachedToLockScreen() {
        // Base attach handling runs first.
        super.onAttachedToLockScreen();

        // Scoped to the lock-screen attach scope, so the subscription ends with that scope and a
        // later attach subscribes again.
        associatedToggleProperty.addScopedOnChangedEventCallback(this.getLockScreenAttachScope(), this::onAssociatedToggleChanged);
        // Applies the current value now, since the callback reacts only to later changes.
        adaptVisibilityToDebugSetting();
    }
}
