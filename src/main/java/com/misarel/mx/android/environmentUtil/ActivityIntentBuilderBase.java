/*
 * Builds an Intent that launches an activity and refuses to build until a target class or action
 * is set. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK at construction, because starting an
 * activity from outside an activity needs a new task. start builds, runs the onBeforeStart hook,
 * then starts the activity; startForResult needs an Activity context; buildAsPendingIntent wraps
 * the built intent with PendingIntent.getActivity.
 */
package com.misarel.mx.android.environmentUtil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.misarel.mx.java.exceptions.InvalidOperationException;

public abstract class ActivityIntentBuilderBase<TSelf extends ActivityIntentBuilderBase>
        extends AbstractIntentBuilder<TSelf> {

    /**
     * Set by either setAction or setClass and checked in onBeforeBuild.
     */
    private boolean isClassOrActionSet;

    public ActivityIntentBuilderBase(Context packageContext) {
        super(packageContext);
        // Same test as instanceof Activity, applied to the runtime class of the context.
        if (!Activity.class.isAssignableFrom(packageContext.getClass()))
            inNewTask();
    }

    @SuppressWarnings("unchecked")
    public final TSelf addFlags(int flags) {
        InstancePrototype.addFlags(flags);
        return (TSelf) self();
    }

    @SuppressWarnings("unchecked")
    public final TSelf addFlagsNullable(@Nullable Integer flags) {
        // A null value leaves the intent's flags unchanged.
        return flags != null ? addFlags(flags) : (TSelf) self();
    }

    @Override
    public final PendingIntent buildAsPendingIntent(int requestCode, int flags) {
        return PendingIntent.getActivity(PackageContext, requestCode, build(), flags);
    }

    public final TSelf inNewTask() {
        return addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    @CallSuper
    protected void onBeforeBuild() {
        // Subclasses that override onBeforeBuild must call super (CallSuper) to keep this check.
        if (!isClassOrActionSet)
            throw new InvalidOperationException("Neither an Activity class or an intent action had been set.");
    }

    @SuppressWarnings("unchecked")
    protected TSelf setAction(String actionStr) {
        InstancePrototype.setAction(actionStr);
        isClassOrActionSet = true;
        return (TSelf) self();
    }

    protected void onBeforeStart() {
    }

    @SuppressWarnings("unchecked")
    protected TSelf setClass(Class<? extends Activity> targetType) {
        InstancePrototype.setClass(PackageContext, targetType);
        isClassOrActionSet = true;
        return (TSelf) self();
    }

    public final void start() {
        final Intent builtIntent = build();
        // Runs after build has passed validation and only on this path; startForResult and
        // buildAsPendingIntent do not call it.
        onBeforeStart();
        PackageContext.startActivity(builtIntent);
    }

    public final void startForResult(int requestCode) {
        // startActivityForResult exists only on Activity, and this check comes before build so a
        // wrong context does not use up the builder's single build.
        if (!(PackageContext instanceof Activity)) {
            throw new InvalidOperationException("Provided Context is not an instance of Activity.");
        }
        Activity ownerActivity = (Activity) PackageContext;
        ownerActivity.startActivityForResult(build(), requestCode);
    }
}
