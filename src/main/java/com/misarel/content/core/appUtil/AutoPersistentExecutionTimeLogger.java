/*
 * Times delegate calls and stores the results under string keys, with one
 * PersistentExecutionTimeLogger per key kept in the main preferences. acquireInstance creates the
 * instances on first use and caches them in memory. Each key is also added to a persistent set, so
 * the debug buttons can cover keys from earlier runs. Saving is driven by the shared onSaveAll
 * event: a recurring action raises it once a minute while the screen is on, and it is posted to
 * the main thread whenever a lock-screen presence scope is destroyed. While isEnabled() returns
 * false, every doTimedInvocation overload just runs its delegate, with no timing and no storage.
 */
package com.misarel.content.core.appUtil;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.lockscreen.core.presence.LockScreenPresenceScope;
import com.misarel.mx.android.HandlerOps;
import com.misarel.mx.android.debugUtil.PersistentExecutionTimeLogger;
import com.misarel.mx.android.delegateUtil.RecurringAction;
import com.misarel.mx.android.serializationUtil.PersistentStringSet;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.init.InvokeOnInit;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class AutoPersistentExecutionTimeLogger {

    /**
     * isEnabled() returns this constant, and it is also passed as the init annotation's enabled
     * attribute.
     */
    private static final boolean IS_ENABLED = false;

    /**
     * Every logger built by acquireInstance subscribes to this event through
     * saveOnEventOccurrence, so one invoke saves all instances that exist in this process.
     */
    private static final ActionEvent onSaveAll = new ActionEvent()
        .setStaticNamespace( AutoPersistentExecutionTimeLogger.class )
        .setDisplayName( "onSaveAll" )
    ;

    /**
     * Kept in preferences across restarts, so it can hold keys whose loggers have not been created
     * in the current process.
     */
    private static final PersistentStringSet knownInstanceKeys = PersistentStringSet.constructNew()
        .setFile( LockScreenAppEnv.get().MainPrefs )
        .setKey( "com.misarel.android.appUtil.AutoPersistentExecutionTimeLogger.knownInstanceKeys" )
        .setNonNull()
        .setInitialValue( new HashSet<>() )
    ;

    /**
     * Holds only the instances created in this process, keyed by the same strings as
     * knownInstanceKeys.
     */
    private static final StrictHashtable<String, PersistentExecutionTimeLogger> keyVsInstanceBindings = new StrictHashtable<>();

    private AutoPersistentExecutionTimeLogger () {
    }

    /**
     * Posts the save to the main thread instead of running it on the calling thread.
     */
    static void invokeSaveAllOnMainThread () {

        HandlerOps.invokeOnMainThread( onSaveAll );

    }

    /**
     * Skips the save while the screen is off, so the periodic prompt does nothing then.
     */
    static void saveAllIfScreenOn () {

        if ( LockScreenAppEnv.get().ScreenState.IsTurnedOn.get() ) {
            onSaveAll.invoke();
        }

    }

    @InvokeOnInit.Late( debugOnly = true, enabled = IS_ENABLED )
    @SuppressWarnings( "UnusedMethod" )
    private static void onInit () {

        // Hooks the destroy event of every presence scope created after this point.
        LockScreenPresenceScope.Created.addCallback(
            (Action1<LockScreenPresenceScope>) (LockScreenPresenceScope lsPresenceScope) -> {
                lsPresenceScope.getOnDestroyedEvent().addCallback( SaveAllOnMainThreadAction.INSTANCE );
            }
        );

        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerButton(
            IDebugControlGroup.UNSPECIFIED,
            "Dump All Instance Data To Log",
            __ -> {

                for ( String instanceKey : (Set<String>) (Set) knownInstanceKeys.get() ) {

                    // Keys that are known but have no loaded instance are logged rather than
                    // dumped, because no logger exists for them yet.
                    if ( keyVsInstanceBindings.containsKey( instanceKey ) ) {

                        keyVsInstanceBindings.get( instanceKey ).dumpDataToLog();

                    } else {

                        Logger.DIRECT.i(
                            AutoPersistentExecutionTimeLogger.class,
                            "Instance with key '" + instanceKey + "' has not yet appeared since last application restart."
                        );

                    }

                }

            }
        );

        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerButton(
            IDebugControlGroup.UNSPECIFIED,
            "Clear All Instance Data",
            __ -> {

                for ( String instanceKey : (Set<String>) (Set) knownInstanceKeys.get() ) {

                    if ( keyVsInstanceBindings.containsKey( instanceKey ) ) {

                        // Only instances loaded in this process are cleared. Data stored under
                        // other known keys stays in preferences.
                        keyVsInstanceBindings.get( instanceKey ).clearAllData();

                    } else {

                        Logger.DIRECT.i(
                            AutoPersistentExecutionTimeLogger.class,
                            "Instance with key '" + instanceKey + "' has not yet appeared since last application restart."
                        );

                    }

                }

            }
        );

        // Raises the save prompt every minute through SaveAllAction, which checks whether the
        // screen is on.
        RecurringAction.newInstance( "Periodic 'AutoPersistentExecutionTimeLogger-onSaveAll' Prompt" )
            .attachTo( LockScreenAppEnv.get() )
            .setFixedInterval( TimeUnit.MINUTES, 1.0 )
            .setDelegate( SaveAllAction.INSTANCE )
        ;

    }

    /**
     * Returns the cached logger for the key if there is one. Otherwise it builds a logger, caches
     * it and records the key persistently. A later call with the same key but a different class or
     * label gets the first instance back, and those two arguments are ignored.
     */
    private static PersistentExecutionTimeLogger acquireInstance (
        String newInstanceKey,
        Class newInstanceAssociatedClass,
        String newInstanceOperationLabel
    ) {

        if ( keyVsInstanceBindings.containsKey( newInstanceKey ) ) {

            return keyVsInstanceBindings.get( newInstanceKey );

        }

        PersistentExecutionTimeLogger report = PersistentExecutionTimeLogger.constructNew()
            .setFile( LockScreenAppEnv.get().MainPrefs )
            .setKey( newInstanceKey )
            .setAssociatedClass( newInstanceAssociatedClass )
            .setOperationLabel( newInstanceOperationLabel )
            .useDefaultChronologicalRecordCapacity()
            .useDefaultAllTimeHighRecordCapacity()
            .saveOnEventOccurrence( onSaveAll )
        ;

        keyVsInstanceBindings.add( newInstanceKey, report );
        knownInstanceKeys.addSingle( newInstanceKey );
        return report;

    }

    /** Rather self-explanatory.  Just wraps {@code delegate} invocations. */
    public static void doTimedInvocation (
        Class associatedClass,
        String operationLabel,
        String key,
        Action delegate
    ) {

        // The delegate is checked before the enabled test, so a null delegate fails even when
        // timing is off. The other arguments are checked only when timing is on.
        Objects.requireNonNull( delegate, "delegate" );

        if ( ! isEnabled() ) {

            delegate.invoke();
            return;

        }

        Objects.requireNonNull( associatedClass, "associatedClass" );
        Objects.requireNonNull( operationLabel, "operationLabel" );
        Objects.requireNonNull( key, "key" );

        acquireInstance( key, associatedClass, operationLabel ).doTimedInvocation( delegate );

    }

    /**
     * Same as keyed version but uses canonical-name-plus-operation-label concatenation for the unique key.
     * @see AutoPersistentExecutionTimeLogger#doTimedInvocation(Class, String, String, Action)
     */
    public static void doTimedInvocation (
        Class associatedClass,
        String operationLabel,
        Action delegate
    ) {

        Objects.requireNonNull( delegate, "delegate" );

        if ( ! isEnabled() ) {

            delegate.invoke();
            return;

        }

        Objects.requireNonNull( associatedClass, "associatedClass" );
        Objects.requireNonNull( operationLabel, "operationLabel" );

        // Builds the key from the class and label, for example a.b.Foo with "load" gives
        // "a.b.Foo--load". getCanonicalName returns null for local and anonymous classes, which
        // would give "null--load".
        doTimedInvocation(
            associatedClass,
            operationLabel,
            associatedClass.getCanonicalName() + "--" + operationLabel,
            delegate
        );

    }

    /**
     * Same as {@link AutoPersistentExecutionTimeLogger#doTimedInvocation}, except the {@link Func#invoke()} result
     * is returned.
     */
    public static <T> T doTimedInvocation (
        Class associatedClass,
        String operationLabel,
        String key,
        Func<T> delegate
    ) {

        //noinspection ConstantConditions
        Objects.requireNonNull( delegate, "delegate" );

        // Same flow as the Action version, except the delegate's result is passed back to the
        // caller.
        if ( ! isEnabled() ) {

            return delegate.invoke();

        }

        Objects.requireNonNull( associatedClass, "associatedClass" );
        Objects.requireNonNull( operationLabel, "operationLabel" );
        Objects.requireNonNull( key, "key" );

        // The value comes from the logger's timed call of the delegate.
        return acquireInstance( key, associatedClass, operationLabel ).doTimedInvocation( delegate );

    }

    /**
     * Same as {@link AutoPersistentExecutionTimeLogger#doTimedInvocation}, except the {@link Func#invoke()} result
     * is returned.
     */
    public static <T> T doTimedInvocation (
        Class associatedClass,
        String operationLabel,
        Func<T> delegate
    ) {

        //noinspection ConstantConditions
        Objects.requireNonNull( delegate, "delegate" );

        if ( ! isEnabled() ) {

            return delegate.invoke();

        }

        Objects.requireNonNull( associatedClass, "associatedClass" );
        Objects.requireNonNull( operationLabel, "operationLabel" );

        // Uses the same key format as the Action overload, so an Action call and a Func call with
        // the same class and label share one logger.
        return doTimedInvocation(
            associatedClass,
            operationLabel,
            associatedClass.getCanonicalName() + "--" + operationLabel,
            delegate
        );

    }

    private static boolean isEnabled () {

        return IS_ENABLED;

    }

}
