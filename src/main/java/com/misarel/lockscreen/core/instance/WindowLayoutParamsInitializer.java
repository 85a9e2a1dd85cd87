/*
 * A singleton Initializer whose per-target step casts the target to WindowManager.LayoutParams and
 * applies ActivitylessLockScreen's lock-screen presentation flags to it. initialize and
 * initializeNewInstance are delegated to InitializerDefaults.
 */
package com.misarel.lockscreen.core.instance;

import android.view.WindowManager;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.interfaces.InitializerDefaults;

/** Special initializer singleton to set {@link WindowManager.LayoutParams} instance values */
public final class WindowLayoutParamsInitializer implements Initializer {

    // ------------------------
    // Static members
    // ------------------------

    public static final WindowLayoutParamsInitializer INSTANCE =
            new WindowLayoutParamsInitializer();

    // ------------------------
    // Constructors and initialization
    // ------------------------

    private WindowLayoutParamsInitializer() {}

    // ------------------------
    // Initializer implementation
    // ------------------------

    @Override
    public Object initialize(Object target) {
        return InitializerDefaults.initialize(this, target);
    }

    @Override
    public Object initializeNewInstance(Class instanceClass) {
        return InitializerDefaults.initializeNewInstance(this, instanceClass);
    }

    @Override
    public void onInitialize(Object layoutParams) {
        // The unchecked cast throws ClassCastException for any target that is not a
        // WindowManager.LayoutParams.
        ActivitylessLockScreen.setWindowManagerFlagsForLockScreenPresentation(
                (WindowManager.LayoutParams) layoutParams);
    }
}
