/*
 * Provides the Context for ContextExtensions by returning the application context of the wrapped
 * AbstractScopedService on each ctx() call, rather than the service object itself.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.Context;

import androidx.annotation.NonNull;

public final class ContextExtensionsImpl2 implements ContextExtensions {

    @NonNull
    public final AbstractScopedService abstractScopedService;

    public ContextExtensionsImpl2(@NonNull AbstractScopedService abstractScopedService){
        this.abstractScopedService = abstractScopedService;
    }

    @NonNull
    @Override
    public final Context ctx() {
        return abstractScopedService.getApplicationContext();
    }
}
