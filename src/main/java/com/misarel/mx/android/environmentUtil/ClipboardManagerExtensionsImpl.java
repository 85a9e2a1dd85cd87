/*
 * Supplies a ClipboardManager by forwarding each cm() call to the injected ContextExtensions; the
 * class holds no state of its own beyond that single final reference.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.ClipboardManager;

import androidx.annotation.NonNull;

public final class ClipboardManagerExtensionsImpl implements ClipboardManagerExtensions {

    @NonNull
    public final ContextExtensions contextExtensions;

    public ClipboardManagerExtensionsImpl(@NonNull ContextExtensions contextExtensions){
        this.contextExtensions = contextExtensions;
    }

    @NonNull
    @Override
    public final ClipboardManager cm() {
        return contextExtensions.getClipboardManager();
    }
}
