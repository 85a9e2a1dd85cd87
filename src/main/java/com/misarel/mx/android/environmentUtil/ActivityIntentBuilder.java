/*
 * Concrete activity intent builder that binds TSelf to itself and widens setAction and setClass
 * from protected to public, letting callers pick the target activity by action or by class.
 */
package com.misarel.mx.android.environmentUtil;

import android.app.Activity;
import android.content.Context;

public final class ActivityIntentBuilder extends ActivityIntentBuilderBase<ActivityIntentBuilder> {
    public ActivityIntentBuilder(Context packageContext) {
        super(packageContext);
    }

    /**
     * Either public setter satisfies the class-or-action check that build runs.
     */
    @Override
    public ActivityIntentBuilder setAction(String actionStr) {
        return super.setAction(actionStr);
    }

    @Override
    public ActivityIntentBuilder setClass(Class<? extends Activity> targetType) {
        return super.setClass(targetType);
    }
}
