/*
 * Static helpers that act on an Activity: reading its launching Intent's extras, finding views,
 * reaching the root of the content view, setting a Toolbar as the support action bar, and
 * restarting the application. Most helpers delegate to the platform, IntentOps or ContextOps, and
 * several overloads differ only in a Class argument used to fix the generic return type.
 */
package com.misarel.mx.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.io.Serializable;

public final class ActivityOps {
    private ActivityOps() {}

    /**
     * Returns false both when the activity has no Intent and when the Intent lacks the key.
     */
    public static boolean containsIntentExtrasKey(Activity _this, String key) {
        Intent intent = _this.getIntent();
        if (intent != null) {
            return IntentOps.containsExtrasKey(intent, key);
        }
        return false;
    }
    /**
     * @deprecated Use {@link Activity#findViewById(int)} instead
     */
    @Deprecated
    public static <T extends View> T findViewFrom(Activity _this, Class<T> viewClass, int viewId) {
        return _this.findViewById(viewId);
    }

    /**
     * Passes the activity's own launching Intent to ContextOps, which performs the restart.
     */
    public static void forceApplicationRestart(Activity _this) {
        ContextOps.forceApplicationRestart(_this, _this.getIntent());
    }

    @PendingTests
    public static ViewGroup getContentViewFrom(Activity _this) {
        return _this.findViewById(android.R.id.content);
    }
    @Nullable
    public static Bundle getIntentExtrasNullableFrom(Activity subject) {
        Intent $ = subject.getIntent();
        if ($ == null) {
            return null;
        }
        return $.getExtras();
    }
    @Nullable
    public static <T extends Serializable> T getNullableSerializableIntentExtraFrom(Activity subject, String key) {
        Intent $ = subject.getIntent();
        if ($ == null) {
            return null;
        }
        return IntentOps.getNullableSerializableExtraFrom($, key);
    }

    /**
     * Takes the first child of the android.R.id.content frame, which is normally the layout set
     * with setContentView. viewGroupType only fixes T, so the cast is unchecked and a wrong type
     * fails only where the result is used.
     */
    public static <T extends ViewGroup> T getViewGroupFrom(Activity _this, Class<T> viewGroupType) {
        T contentViewGroup = _this.findViewById(android.R.id.content);
        return (T) contentViewGroup.getChildAt(0);
    }

    public static void initSupportActionBar(AppCompatActivity subject, @IdRes int toolbarViewId) {
        // Resolves to the (Activity, int) overload, and the result is cast to the AppCompat
        // Toolbar.
        subject.setSupportActionBar((Toolbar) findViewFrom(subject, toolbarViewId));
    }

    public static <T extends View> T findViewFrom(Activity _this, @IdRes int viewId) {
        return _this.findViewById(viewId);
    }

    public static ViewGroup getViewGroupFrom(Activity _this) {
        return getViewGroupFrom(_this, ViewGroup.class);
    }

    /**
     * viewClass is never read; it only lets callers pin T without an explicit type witness.
     */
    public static <T extends View> T findViewFrom(Activity _this, @IdRes int viewId, Class<T> viewClass) {
        return findViewFrom(_this, viewId);
    }
}
