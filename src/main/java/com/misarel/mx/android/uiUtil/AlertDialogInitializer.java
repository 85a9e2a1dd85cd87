/*
 * Initializer that applies AlertDialogOps.enforceThemedOnSdkFromKitkatOnward to an
 * AlertDialog.Builder in onInitialize, while the other two methods pass this object to
 * InitializerDefaults. The private constructor leaves the static instance field as the only
 * object.
 */
package com.misarel.mx.android.uiUtil;

import android.app.AlertDialog;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.interfaces.InitializerDefaults;

public final class AlertDialogInitializer implements Initializer {
    private AlertDialogInitializer() {}

    @Override
    public Object initialize(Object instance) {
        return InitializerDefaults.initialize(this, instance);
    }

    @Override
    public Object initializeNewInstance(Class type) {
        return InitializerDefaults.initializeNewInstance(this, type);
    }

    @Override
    public final void onInitialize(Object instance) {
        // The cast throws ClassCastException for anything other than an AlertDialog.Builder, so
        // only builders may be passed in.
        AlertDialogOps.enforceThemedOnSdkFromKitkatOnward((AlertDialog.Builder) instance);
    }



    // Singleton.
    public final static AlertDialogInitializer instance = new AlertDialogInitializer();
}
