/*
 * Supplies an ActivityManager by forwarding each am() call to the injected ContextExtensions; this
 * class caches nothing and keeps only that one final reference.
 */
package com.misarel.mx.android.environmentUtil;

import android.app.ActivityManager;

import androidx.annotation.NonNull;

public final class ActivityManagerExtensionsImpl implements ActivityManagerExtensions {

    @NonNull
    public final ContextExtensions contextExtensions;

    public ActivityManagerExtensionsImpl(@NonNull ContextExtensions contextExtensions){
        this.contextExtensions = contextExtensions;
    }

    @NonNull
    @Override
    public final ActivityManager am() {
        return contextExtensions.getActivityManager();
    }
}
