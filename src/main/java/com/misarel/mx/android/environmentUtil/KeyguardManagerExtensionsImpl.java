/*
 * Supplies a KeyguardManager by forwarding each km() call to the injected ContextExtensions; no
 * manager instance is cached here, so every call goes through that object.
 */
package com.misarel.mx.android.environmentUtil;

import android.app.KeyguardManager;

import androidx.annotation.NonNull;

public final class KeyguardManagerExtensionsImpl implements KeyguardManagerExtensions {

    @NonNull
    public final ContextExtensions contextExtensions;

    public KeyguardManagerExtensionsImpl(@NonNull ContextExtensions contextExtensions){
        this.contextExtensions = contextExtensions;
    }

    @NonNull
    @Override
    public final KeyguardManager km() {
        return contextExtensions.getKeyguardManager();
    }

}
