/*
 * Tracks the application's activities through a type-filtered ActivityLifecycleCallbackHandler
 * built in the constructor. Each stage handler logs, updates shared state, then raises
 * LifecycleStateChanged and LifecycleEvent keyed by the stage. The state is a set of alive
 * activities from CREATED to DESTROYED, a set of active ones from RESUMED to PAUSED guarded by a
 * lock, and a table of each activity's latest stage. Actions queued by invokeOnAnyInstanceAlive
 * run once IsAnyInstanceAlive turns true. Save-instance-state callbacks are not tracked.
 */
package com.misarel.mx.android.environmentUtil;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.ArrayOps;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingHashSet;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableHashSet;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.eventUtil.ActionEvent2;
import com.misarel.mx.java.eventUtil.keyed.IKeyedActionEvent1;
import com.misarel.mx.java.eventUtil.keyed.KeyedActionEvent1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IActionEvent2;
import com.misarel.mx.java.interfaces.IReadableTable;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.miscUtil.OccurrenceCounter;
import com.misarel.mx.java.refManagement.ScopeObject;

import java.util.ArrayList;

public final class AppActivityTracker extends ScopeObject {
//region ChangeNotifying machinery
    private final ChangeNotifyingHashSet<Activity> aliveInstances;
    /**
     * Holds each tracked activity from its CREATED callback until its DESTROYED callback.
     */
    public final IChangeNotifyingReadableHashSet<Activity> AliveInstances;
    /**
     * Bound to the alive set's ContainsElements property, so it follows whether that set is empty.
     */
    public final IChangeNotifyingReadableProperty<Boolean> IsAnyInstanceAlive;

        //region active
        private final ChangeNotifyingHashSet<Activity> activeInstances;
        /**
         * Holds each tracked activity from RESUMED until PAUSED.
         */
        public final IChangeNotifyingReadableHashSet<Activity> ActiveInstances;
        /**
         * Held while the active set is changed in the resume and pause handlers and while
         * isAnyInstanceInForegroundExcluding iterates it.
         */
        private final Object activeInstances_syncLock;
        public final IChangeNotifyingReadableProperty<Boolean> IsAnyInstanceInForeground;
        //endregion active
//endregion ChangeNotifying machinery

//region Event machinery
    private final KeyedActionEvent1<ActivityLifecycleStage, Activity> lifecycleEvent;
    /**
     * Keyed by stage, so a subscriber can listen to one stage alone.
     */
    public final IKeyedActionEvent1<ActivityLifecycleStage, Activity> LifecycleEvent;

    private final ActionEvent2<Activity, ActivityLifecycleStage> lifecycleStateChanged;
    /**
     * Fires for every stage, with the activity first and the stage second.
     */
    public final IActionEvent2<Activity, ActivityLifecycleStage> LifecycleStateChanged;
//endregion Event machinery

    private final StrictHashtable<Activity, ActivityLifecycleStage> cachedLifecycleStates;
    /**
     * Read-only interface over the same table that holds each activity's latest stage; the entry
     * is removed after its DESTROYED events.
     */
    public final IReadableTable<Activity, ActivityLifecycleStage> CachedLifecycleStates;

    /**
     * Maps each activity to the per-class id shown in log lines.
     */
    private final StrictHashtable<Activity, Long> debugUtil_activityVsIdBindings;
    /**
     * Counts created instances per activity class to produce those ids.
     */
    private final OccurrenceCounter<Class<? extends Activity>> debugUtil_activityTypeInstanceCounter;

    /**
     * Actions waiting for the first alive activity; no lock of its own, and its add path asserts
     * the main thread.
     */
    private final ArrayList<Action> pendingOnAnyInstanceAliveActions;

    /**
     * Only a change to true drains the queue; a change to false leaves queued actions in place.
     */
    private void onAnyInstanceAliveChanged(Boolean isTrue) {
//region Cond criteria
        if (!isTrue) { return; }
//endregion Cond criteria

        ActionOps.invokeAllThenClear(pendingOnAnyInstanceAliveActions);
    }

    /**
     * Activities accepted by startupActivityClass are left out of all tracking; a null
     * startupActivityClass tracks every activity.
     */
    @SuppressWarnings({ "unchecked" })
    public AppActivityTracker(
            IScopeHolder parent,
            Application application,
            @Nullable Class<? extends Activity> startupActivityClass)
    {
//region ChangeNotifying machinery
        this.aliveInstances = new ChangeNotifyingHashSet<>();
        this.AliveInstances =
                this.aliveInstances.setStaticNamespace(AppActivityTracker.class)
                        .setDisplayName("aliveInstances");

        // Shares the set's own property, so its changes follow the alive set's emptiness without
        // extra bookkeeping.
        this.IsAnyInstanceAlive = this.aliveInstances.ContainsElements;

//region active
        this.activeInstances = new ChangeNotifyingHashSet<>();
        this.ActiveInstances =
                this.activeInstances.setStaticNamespace(AppActivityTracker.class)
                        .setDisplayName("activeInstances");
        this.activeInstances_syncLock = new Object();

        this.IsAnyInstanceInForeground = this.activeInstances.ContainsElements;
//endregion active
//endregion ChangeNotifying machinery

//region Event machinery
        this.lifecycleEvent = new KeyedActionEvent1<>();
        // Logging is disabled on both events, since every transition is already logged by
        // debugUtil_logCallbackOccurrence.
        this.LifecycleEvent =
                this.lifecycleEvent.setStaticNamespace(AppActivityTracker.class)
                        .setDisplayName("LifecycleEvent")
                        .disableLogger();
        this.lifecycleStateChanged = new ActionEvent2<>();
        this.LifecycleStateChanged =
                this.lifecycleStateChanged.setStaticNamespace(AppActivityTracker.class)
                        .setDisplayName("LifecycleStateChanged")
                        .disableLogger();
//endregion Event machinery

        this.cachedLifecycleStates = new StrictHashtable<>();
        this.CachedLifecycleStates = this.cachedLifecycleStates;

        this.debugUtil_activityVsIdBindings = new StrictHashtable<>();
        this.debugUtil_activityTypeInstanceCounter = new OccurrenceCounter<>();

        this.pendingOnAnyInstanceAliveActions = new ArrayList<>();

//region Etc
        this.IsAnyInstanceAlive.addOnChangedEventCallback(
                new Action1<Boolean>() {
                    @Override
                    public void invoke(Boolean value) {
                        // Hooked up before the handler is registered, so the first CREATED
                        // callback can already drain the queue.
                        AppActivityTracker.this.onAnyInstanceAliveChanged(value);
                    }
        });
//endregion Etc

//region Argument criteria
        if (parent == null) { throw new NullArgumentException("parent"); }
        // Both checks run before setParent and before the handler is registered, so a null
        // argument stops construction before Android can call back.
        if (application == null) { throw new NullArgumentException("application"); }
//endregion Argument criteria

//region Etc.
        this.setParent(parent);

        // No save-instance-state delegate is set, so that callback returns early in the handler;
        // the handler is parented to this tracker.
        ActivityLifecycleCallbackHandler.constructNew()
                .setTypeFilter(
                        new Func1<Class<? extends Activity>, Boolean>() {
                            @Override
                            public Boolean invoke(Class<? extends Activity> activityType) {
                                // True means tracked: every class is tracked without a startup
                                // class, otherwise classes for which
                                // ClassOps.isAssignableAs(startupActivityClass, type) holds are
                                // skipped.
                                return ((startupActivityClass == null)
                                        || (ClassOps.isAssignableAs(startupActivityClass, activityType) == false));
                            }
                        })
                .setParent(this)
                .setDisplayName("MisarelActivityTracker's ActivityLifecycleCallbackHandler")
                .setApplication(application)
                .setOnActivityCreatedCallback(
                        new Action2<Activity, Bundle>() {
                            @Override
                            public void invoke(Activity activity, Bundle savedInstanceState) {
                                AppActivityTracker.this.handleActivityCreated(
                                        activity, savedInstanceState);
                            }
                        })
                .setOnActivityStartedCallback(
                        new Action1<Activity>() {
                            @Override
                            public void invoke(Activity activity) {
                                AppActivityTracker.this.handleActivityStarted(activity);
                            }
                        })
                .setOnActivityResumedCallback(
                        new Action1<Activity>() {
                            @Override
                            public void invoke(Activity activity) {
                                AppActivityTracker.this.handleActivityResumed(activity);
                            }
                        })
                .setOnActivityPausedCallback(
                        new Action1<Activity>() {
                            @Override
                            public void invoke(Activity activity) {
                                AppActivityTracker.this.handleActivityPaused(activity);
                            }
                        })
                .setOnActivityStoppedCallback(
                        new Action1<Activity>() {
                            @Override
                            public void invoke(Activity activity) {
                                AppActivityTracker.this.handleActivityStopped(activity);
                            }
                        })
                .setOnActivityDestroyedCallback(
                        new Action1<Activity>() {
                            @Override
                            public void invoke(Activity activity) {
                                AppActivityTracker.this.handleActivityDestroyed(activity);
                            }
                        })
                .instantiate();
//endregion Etc.
    }

    private void handleActivityCreated(Activity activity, Bundle ignoredBundle) {
        // Ids count per class, so two classes each have their own sequence and an activity's log
        // line reads SimpleName #id --> STAGE.
        final long bindingId = this.debugUtil_activityTypeInstanceCounter.preIncrementCount(
                activity.getClass());

        this.debugUtil_activityVsIdBindings.add(activity, bindingId);

        final ActivityLifecycleStage callback = ActivityLifecycleStage.CREATED;
        debugUtil_logCallbackOccurrence(activity, callback);

        // The stage is stored before the alive set changes and before the events fire, so
        // listeners reading CachedLifecycleStates see CREATED.
        this.cachedLifecycleStates.put(activity, callback);

        // Adding the first activity is what can turn IsAnyInstanceAlive true and run the pending
        // actions, before either event below fires.
        this.aliveInstances.add(activity);

        this.lifecycleStateChanged.invoke(activity, callback);
        this.lifecycleEvent.invoke(callback, activity);
    }

    private void debugUtil_logCallbackOccurrence(
            Activity subject,
            ActivityLifecycleStage callback)
    {
        // Verbose log line combining the class simple name, the bound id and the stage name.
        Logger.DIRECT.v(AppActivityTracker.class,
                subject.getClass().getSimpleName()
                        + " #" + this.debugUtil_activityVsIdBindings.get(subject)
                        + " --> " + callback.name());
    }

    private void handleActivityStarted(Activity activity) {
        final ActivityLifecycleStage callback = ActivityLifecycleStage.STARTED;
        debugUtil_logCallbackOccurrence(activity, callback);

        this.cachedLifecycleStates.put(activity, callback);

        this.lifecycleStateChanged.invoke(activity, callback);
        this.lifecycleEvent.invoke(callback, activity);
    }

    private void handleActivityResumed(Activity activity) {
        final ActivityLifecycleStage callback = ActivityLifecycleStage.RESUMED;
        debugUtil_logCallbackOccurrence(activity, callback);

        // The set changes under the lock, while broadcastPendingChanges runs after it is released.
        synchronized (AppActivityTracker.this.activeInstances_syncLock) {
            this.activeInstances.addNonBroadcasting(activity);
        }
        this.activeInstances.broadcastPendingChanges();

        // Stored only after the active set changed, so RESUMED listeners find the activity already
        // counted as foreground.
        this.cachedLifecycleStates.put(activity, callback);

        this.lifecycleStateChanged.invoke(activity, callback);
        this.lifecycleEvent.invoke(callback, activity);
    }

    private void handleActivityPaused(Activity activity) {
        final ActivityLifecycleStage callback = ActivityLifecycleStage.PAUSED;
        debugUtil_logCallbackOccurrence(activity, callback);

        synchronized (AppActivityTracker.this.activeInstances_syncLock) {
            // Mirrors the resume handler: change under the lock, then broadcast outside it.
            this.activeInstances.removeNonBoardcasting(activity);
        }
        this.activeInstances.broadcastPendingChanges();

        this.cachedLifecycleStates.put(activity, callback);

        this.lifecycleStateChanged.invoke(activity, callback);
        this.lifecycleEvent.invoke(callback, activity);
    }

    private void handleActivityStopped(Activity activity) {
        final ActivityLifecycleStage callback = ActivityLifecycleStage.STOPPED;
        debugUtil_logCallbackOccurrence(activity, callback);

        this.cachedLifecycleStates.put(activity, callback);

        this.lifecycleStateChanged.invoke(activity, callback);
        this.lifecycleEvent.invoke(callback, activity);
    }

    private void handleActivityDestroyed(Activity activity) {
        final ActivityLifecycleStage callback = ActivityLifecycleStage.DESTROYED;
        debugUtil_logCallbackOccurrence(activity, callback);

        // Removed after logging so the DESTROYED line still shows the activity's id.
        this.debugUtil_activityVsIdBindings.remove(activity);

        this.cachedLifecycleStates.put(activity, callback);

        // Removing the last alive activity turns IsAnyInstanceAlive false, which leaves the
        // pending queue untouched.
        this.aliveInstances.remove(activity);

        this.lifecycleStateChanged.invoke(activity, callback);
        this.lifecycleEvent.invoke(callback, activity);

        // Removed only after both events fire, so their listeners still read DESTROYED for this
        // activity.
        this.cachedLifecycleStates.remove(activity);
    }

    @SuppressWarnings("PointlessBooleanExpression")
    public void invokeOnAnyInstanceAlive(Action delegate) {
        // Must run on the main thread because the pending list has no lock.
        AndroidThreadOps._assertIsOnMain();

        // Runs the delegate at once when an activity is alive; otherwise it waits until
        // onAnyInstanceAliveChanged drains the queue.
        if (this.IsAnyInstanceAlive.valueEquals(Boolean.TRUE) == true) {
            delegate.invoke();
        } else {
            this.pendingOnAnyInstanceAliveActions.add(delegate);
        }
    }

    @SafeVarargs
    public final boolean isAnyInstanceInForegroundExcluding(
            Class<? extends Activity>... excludedActivityTypes)
    {
        // Held for the whole loop so resume and pause handlers cannot change the set
        // mid-iteration.
        synchronized (this.activeInstances_syncLock) {
            for (Activity activeInstance : this.activeInstances) {
//region Cond criteria
                if (excludedActivityTypes == null) { continue; }

                final Class<? extends Activity> type = activeInstance.getClass();

                // Exact class match through ArrayOps.contains against the excluded list; the first
                // active activity not excluded gives true.
                if (ArrayOps.contains(type, excludedActivityTypes) == true) { continue; }
//endregion Cond criteria

                return true;
            }
        }

        // Reached when the active set is empty or every active activity was excluded.
        return false;
    }

    /**
     * Rejects null; otherwise reports membership in the active set, meaning resumed and not yet
     * paused.
     */
    public boolean isInstanceInForeground(Activity subject) {
//region Argument criteria
        if (subject == null) { throw new NullArgumentException("subject"); }
//endregion Argument criteria

        return this.activeInstances.contains(subject);
    }
}
