/*
 * Holds one activity and lifecycle stage, fixed at construction, and on each onInitialize passes
 * both with the received message event to
 * MisarelAppMonitorIntegrator.dispatchActivityLifecycleEvent.
 */
package com.misarel.lockscreen.core.debugUtil;

import android.app.Activity;

import com.misarel.mx.android.environmentUtil.ActivityLifecycleStage;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;

/*
    ActivityLifecycleEventDispatcher is an initializer that dispatches an activity
    lifecycle GenericMessageEvent.
*/
public final class ActivityLifecycleEventDispatcher implements Initializer<GenericMessageEvent> {

    /**
     * Both fields are final, so one instance always reports the same activity and stage for every
     * event it receives.
     */
    public final Activity activity;
    public final ActivityLifecycleStage lifecycleStage;

    public ActivityLifecycleEventDispatcher(Activity activity, ActivityLifecycleStage lifecycleStage) {
        this.activity = activity;
        this.lifecycleStage = lifecycleStage;
    }

    @Override
    public void onInitialize(GenericMessageEvent event) {
        MisarelAppMonitorIntegrator.dispatchActivityLifecycleEvent(activity, lifecycleStage, event);
    }

}
