/*
 * Tracks two static sets for lock screen hosting. Scopes passed to blockReappearancesWithinScope
 * go into reappearanceBlockingScopeSet, and areReappearancesBlocked reports whether that set is
 * non-empty. Activities annotated with LockScreenHostActivityMarker are added on resume and
 * removed on pause through the app's activity lifecycle events. AreAnyInForeground combines that
 * set's non-emptiness with LockScreenPresenceScope.IsInstanceAlive.
 */
package com.misarel.lockscreen.core.presence;

import android.app.Activity;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.mx.android.environmentUtil.ActivityLifecycleStage;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.StrictHashSet;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingHashSet;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.evaluationUtil.DynamicMultiExpressionOR;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IScopeHolder;

public final
class LockScreenUIHostTracker
{
    ///////////////////////////////////
    // Reappearance Blocking System //
    ///////////////////////////////////

    public static
    boolean areReappearancesBlocked()
    {  return !LockScreenUIHostTracker.reappearanceBlockingScopeSet.isEmpty(); }

    /**
     * Throws on a null scope and asserts it is not yet destroyed. The destroy callback is attached
     * only when add reports a new entry, so blocking the same scope twice registers one callback.
     */
    public static
    void blockReappearancesWithinScope(final IScopeHolder reappearanceBlockingScope)
    {
        if (reappearanceBlockingScope == null)
        { throw new NullArgumentException("arg"); }

        reappearanceBlockingScope._assertIsNotDestroyed();

        // Reappearances stay blocked until the scope is destroyed.
        if (LockScreenUIHostTracker.reappearanceBlockingScopeSet.add(reappearanceBlockingScope))
        { reappearanceBlockingScope.addOnDestroyedEventCallback(new UiHostTrackerAction(reappearanceBlockingScope)); }
    }

    /**
     * Ends the reappearance blocking of a scope once that scope is destroyed.
     */
    static
    void onLockScreenDismissed(final IScopeHolder reappearanceBlockingScope)
    {
        // Removing the last remaining scope makes areReappearancesBlocked return false.
        LockScreenUIHostTracker.reappearanceBlockingScopeSet.remove(reappearanceBlockingScope);
    }

    /**
     * Package-visible set of scopes currently blocking reappearances.
     */
    static final
    StrictHashSet<IScopeHolder> reappearanceBlockingScopeSet = new StrictHashSet<>();

    ////////////////////////////////////
    // Private: //
    ////////////////////////////////////

    private static final
    ChangeNotifyingHashSet<Activity> activeHostActivitySet = new ChangeNotifyingHashSet<>();
    static {
        // Gives the set a namespaced display name.
        activeHostActivitySet.setStaticNamespace(LockScreenUIHostTracker.class).setDisplayName("activeHostActivitySet");
    }

    @InvokeOnInit.Late
    private static
    void onInit()
    {

        // Resume adds and pause removes, so the set holds marked host activities between those two
        // stages; unmarked activities are ignored.
        LockScreenAppEnv
            .get()
            .AppActivityTracker
            .LifecycleEvent
            .addCallback(ActivityLifecycleStage.RESUMED, (Action1<Activity>) activity ->
            {
                if (ClassOps.isAnnotationPresentInInheritedHierarchy(activity.getClass(), LockScreenHostActivityMarker.class))
                {
                    LockScreenUIHostTracker.activeHostActivitySet.add(activity);
                }
            });

        LockScreenAppEnv
            .get()
            .AppActivityTracker
            .LifecycleEvent
            .addCallback(ActivityLifecycleStage.PAUSED, (Action1<Activity>) activity ->
            {
                if (ClassOps.isAnnotationPresentInInheritedHierarchy(activity.getClass(), LockScreenHostActivityMarker.class))
                {
                    LockScreenUIHostTracker.activeHostActivitySet.remove(activity);
                }
            });
    }

    /**
     * True while a marked host activity is resumed or a presence scope is alive; e.g. a paused
     * host activity with no alive scope gives false.
     */
    public static final
    IChangeNotifyingReadableProperty<Boolean> AreAnyInForeground
        = new DynamicMultiExpressionOR()
              .setStaticNamespace(LockScreenUIHostTracker.class)
              .setDisplayName("AreAnyInForeground")
              .addDynamicSubExpression(LockScreenUIHostTracker.activeHostActivitySet.ContainsElements, true)
              .addDynamicSubExpression(LockScreenPresenceScope.IsInstanceAlive, true)
              .asDynamicBoolProperty();

    private
    LockScreenUIHostTracker() { }
}
