/*
 * Records uncaught exceptions in persistent preferences, then restarts or ends the process with a
 * chosen recovery action. The constructor builds the persistent properties in one shared
 * preferences file and bumps the session counter. It then reads the crash flag left by the
 * previous process and clears it, so HasRecoveredFromCrash and getCrashRecoveryAction describe
 * that earlier crash. handleUncaughtException picks the action first and lets the subclass report
 * the root cause. It then writes the exception text, counter, flag and metadata under one lock,
 * and its finally block saves and carries out the action.
 */
package com.misarel.lockscreen.core.processPersistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenFeatureManager;
import com.misarel.lockscreen.core.configs.LockScreenAppCrashRecoveryAction;
import com.misarel.lockscreen.core.presence.LockScreenHostActivityMarker;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.environmentUtil.ContextExtensions;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.android.serializationUtil.PersistentEnum;
import com.misarel.mx.android.serializationUtil.PersistentInteger;
import com.misarel.mx.android.serializationUtil.PersistentProperty;
import com.misarel.mx.android.serializationUtil.PersistentString;
import com.misarel.mx.java.AnnotationOps;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.ExceptionOps;
import com.misarel.mx.java.IReadableProperty;
import com.misarel.mx.java.IntOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.SequenceOrder;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.sdk.androidlib.ipc.events.MisarelAppCrashMetadata;
import com.misarel.sdk.androidlib.ipc.events.MisarelAppMonitorEventDefaults;
import com.misarel.sdk.androidlib.ipc.events.MisarelAppMonitorEventType;

public abstract class LockScreenAppCrashManager {
//region Definitions

    private static final boolean INVOKE_DEFAULT_UNCAUGHT_EXCEPTION_HANDLER_ON_CRASH = false;
    public static final boolean RETHROW_UNCAUGHT_EXCEPTION_ON_DEBUG_BUILDS = false;

    /**
     * Returned by autoSelectCrashRecoveryAction when checking activities or feature flags throws,
     * so a failure during that check still leads to a background activity relaunch.
     */
    private static final LockScreenAppCrashRecoveryAction CRASH_RECOVERY_ACTION_EVALUATION_FAILURE_FALLBACK = LockScreenAppCrashRecoveryAction.LOCKSCREEN_BG_ACTIVITY_LAUNCH;

//endregion

//region Properties

    private final Context appCtx;
    /**
     * Wraps appCtx for the restart and foreground-service calls made in the recovery switch of
     * handleUncaughtException.
     */
    private final ContextExtensions appCtxExt;

    /**
     * Held while the exception info, counter, flag and metadata are written, so two threads
     * crashing at once cannot interleave those writes or both write the same incremented count.
     */
    private final Object crashDataPropertyLock = new Object();

    /**
     * Each private persistent field here is the same object as its public counterpart, so both
     * names reach one stored value; handleUncaughtException writes through the private name.
     */
    private final PersistentInteger sessionCounter;
    /**
     * A persistent counter, incremented each time this manager is constructed.<br>
     * Its value is reported as the session number in the crash metadata.
     */
    public final PersistentInteger SessionCounter;

    private final PersistentInteger uncaughtExceptionCounter;
    /**
     * A persistent counter tracking how many times an uncaught exception has been handled.
     */
    public final PersistentInteger UncaughtExceptionCount;

    private final PersistentString lastUncaughtExceptionInfo;
    /**
     * Contains a non-<b>null</b> value only if {@link #UncaughtExceptionCount} > 0.
     */
    public final PersistentString LastUncaughtExceptionInfo;

    private final PersistentBoolean hasEncounteredUncaughtException;
    /**
     * A {@link PersistentBoolean persistent-wrapped property} that is set to {@code true} when an uncaught exception is handled,
     * and reset to {@code false} when this manager is next constructed.<br>
     * <p>
     * Works in conjunction with {@link #HasRecoveredFromCrash} to communicate whether application logic is likely executing within a process that was restarted post-crash.
     */
    public final PersistentBoolean HasEncounteredUncaughtException;

    private final PersistentProperty<MisarelAppCrashMetadata> lastCrashMetadata;
    /**
     * Contains a non-<b>null</b> value only if {@link #UncaughtExceptionCount} > 0.
     */
    public final PersistentProperty<MisarelAppCrashMetadata> LastCrashMetadata;

    private final PersistentProperty<LockScreenAppCrashRecoveryAction> lastCrashRecoveryAction;
    /**
     * Contains a non-<b>null</b> value only if {@link #UncaughtExceptionCount} > 0.
     */
    public final PersistentProperty<LockScreenAppCrashRecoveryAction> LastCrashRecoveryAction;

    /**
     * {@code true} if the previous process handled an uncaught exception before the current process started.
     */
    public final boolean HasRecoveredFromCrash;

    public final IReadableProperty<LockScreenAppCrashRecoveryAction> SelectedCrashRecoveryAction;

//endregion

//region Constructors

    LockScreenAppCrashManager(Context appCtx, SharedPreferences prefsFile) {
        this.appCtx = appCtx;
        this.appCtxExt = new ContextExtensionsWrapper(appCtx);

        this.sessionCounter = PersistentInteger.constructNew()
                                                .setFile(prefsFile)
                                                .setKey("com.misarel.android.MisarelApp.sessionCounter")
                                                .setNonNull()
                                                .setInitialValue(0);
        this.SessionCounter = this.sessionCounter;
        // Runs on every construction, before any crash in this process can be handled, so the
        // crash metadata later records the number of the session that crashed.
        IntOps.increment(this.SessionCounter);

        this.uncaughtExceptionCounter = PersistentInteger.constructNew()
                                                .setFile(prefsFile)
                                                .setKey("com.misarel.android.MisarelApp.uncaughtExceptionCounter")
                                                .setNonNull()
                                                .setInitialValue(0);
        this.UncaughtExceptionCount = this.uncaughtExceptionCounter;

        // Nullable and starts at null; it only gets text once a handled exception writes it.
        this.lastUncaughtExceptionInfo = PersistentString.constructNew()
                                                .setFile(prefsFile)
                                                .setKey("com.misarel.android.MisarelApp.lastUncaughtExceptionInfo")
                                                .setNullable()
                                                .setInitialValue(null);
        this.LastUncaughtExceptionInfo = this.lastUncaughtExceptionInfo;

        this.hasEncounteredUncaughtException = PersistentBoolean.constructNew()
                                                .setFile(prefsFile)
                                                .setKey("com.misarel.android.MisarelApp.encounteredUncaughtException")
                                                .setNonNull()
                                                .setInitialValue(false);
        this.HasEncounteredUncaughtException = this.hasEncounteredUncaughtException;

        // This and the recovery-action property below are nullable and stay null until
        // handleUncaughtException writes them.
        this.lastCrashMetadata = MisarelAppCrashMetadata.createPersistentNullableProperty(prefsFile, "com.misarel.android.MisarelApp.lastCrashMetadata");
        this.LastCrashMetadata = this.lastCrashMetadata;

        this.lastCrashRecoveryAction = PersistentEnum.constructNew(LockScreenAppCrashRecoveryAction.class)
                                                     .setFile(prefsFile)
                                                     .setKey("com.misarel.android.MisarelApp.lastCrashRecoveryAction")
                                                     .setNullable()
                                                     .setInitialValue(null);
        this.LastCrashRecoveryAction = this.lastCrashRecoveryAction;

        // Must be read before the reset below; reading afterwards would always give false and hide
        // the previous crash from HasRecoveredFromCrash and getCrashRecoveryAction.
        this.HasRecoveredFromCrash = this.HasEncounteredUncaughtException.get();
        this.SelectedCrashRecoveryAction = new CrashManagerValueProperty(this);
        this.HasEncounteredUncaughtException.set(false);

        // A present value is logged as a warning marking this start as one that follows a crash.
        if (this.SelectedCrashRecoveryAction.hasValue()) {
            Logger.DIRECT.w(LockScreenAppCrashManager.class, "Post-crash startup -- selected recovery action: '" + this.SelectedCrashRecoveryAction.get().name() + "'");
        }
    }

//endregion

//region Methods

    /**
     * The crash manager works on the context it was created with; it must be there.
     */
    static void assertApplicationState(Context context) {
        // Only null is rejected; any non-null context passes.
        if (context == null) {
            throw new NullArgumentException("context");
        }
    }

    /**
     * Picks the crash-recovery action based on the currently active activities and the enabled features.
     */
    private static LockScreenAppCrashRecoveryAction autoSelectCrashRecoveryAction(@Nullable Thread.UncaughtExceptionHandler defaultHandlerOrNull) {
        // An empty set of active activities makes the first check false, so one of the two
        // background actions is chosen. Any Exception in the checks, including one from
        // LockScreenAppEnv.get(), yields the fallback constant.
        try {
            //if any active activity is not a lock screen host activity, restart through the default launch intent.
            if (LockScreenAppEnv.get().AppActivityTracker.ActiveInstances.containsWhere(a -> !AnnotationOps.isPresent(LockScreenHostActivityMarker.class, a, true)))
                return LockScreenAppCrashRecoveryAction.DEFAULT_INTENT_LAUNCH;
            //otherwise use the notification service if enabled, or a direct background activity launch.
            return LockScreenFeatureManager.IsPostLaunchBackgroundNotificationEnabled.isTrue()
                    ? LockScreenAppCrashRecoveryAction.LOCKSCREEN_BG_NOTIFICATION_SERVICE_START
                    : LockScreenAppCrashRecoveryAction.LOCKSCREEN_BG_ACTIVITY_LAUNCH;
        }
        catch (Exception ex) {
            Log.w("LockScreenApp", "handleUncaughtException(...) --> Failed to evaluate crash-recovery action.");
            return CRASH_RECOVERY_ACTION_EVALUATION_FAILURE_FALLBACK;
        }
    }

    /**
     * Null on a normal start. After a crash it is the action the previous process saved, which is
     * itself null if that write failed.
     */
    private LockScreenAppCrashRecoveryAction selectRecoveryActionIfRecovered() {
        return this.HasRecoveredFromCrash ? this.LastCrashRecoveryAction.get() : null;
    }

//region onReportFatalException(...) : void

    /**
     * Invoked with the root cause of an uncaught exception, before the crash information is saved and the recovery action is taken.<br>
     * Exceptions thrown by the implementation are ignored.
     */
    protected abstract void onReportFatalException(Throwable fatalException);

    /**
     * Saves information about an uncaught exception and then performs the selected crash-recovery action.
     */
    public final void handleUncaughtException(Thread thd, Throwable ex, @Nullable Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler) {
        // Chosen before the try so the finally block always has an action.
        // autoSelectCrashRecoveryAction catches its own exceptions and every branch returns a
        // constant, so it is never null.
        final LockScreenAppCrashRecoveryAction selectedCrashRecoveryAction = autoSelectCrashRecoveryAction(defaultUncaughtExceptionHandler);
        try {
            Log.i("MisarelApp", "handleUncaughtException(...) --> START");

            // The root cause is computed once and reused for the subclass report, the stored stack
            // trace and the root-cause fields of the metadata.
            final Throwable rootCauseExceptionOrigin = ExceptionOps.getRootCause(ex);
            final String rootCauseExceptionStackTrace = ExceptionOps.stackTraceToString(rootCauseExceptionOrigin);

            try {
                // Runs before anything is saved; an Exception here is swallowed so the saving
                // steps still run.
                onReportFatalException(rootCauseExceptionOrigin);
            }
            catch (Exception ignored) { }

            // Each write inside has its own try, so one failed write does not stop the ones after
            // it.
            synchronized (this.crashDataPropertyLock) {
                try {
                    String exceptionInfo;
                    // The text is a header, then a 'Cause-chain:' line of simple class names
                    // joined by ' --> ' from the outer exception to the last cause, then the
                    // root-cause stack trace. If building the chain throws, 'N/A' replaces the
                    // chain and the stack trace is kept.
                    try {
                        final String causeChainStr = "Cause-chain: "
                                + StringOps.appendEndToEndSeparatedBy(" --> ", ExceptionOps.getCauseChainIncl(ex, SequenceOrder.FIRST_TO_LAST), ObjectOps.GET_SIMPLE_CLASS_NAME);

                        exceptionInfo = "--- UNCAUGHT EXCEPTION ---\n" + causeChainStr + "\n" + rootCauseExceptionStackTrace;
                    }
                    catch (Exception ignored) {
                        Log.w("MisarelApp", "handleUncaughtException(...) --> Failed to compose 'cause-chain'.");
                        final String causeChainStr = "Cause-chain: " + "N/A";

                        exceptionInfo = "--- UNCAUGHT EXCEPTION ---\n" + causeChainStr + "\n" + rootCauseExceptionStackTrace;
                    }
                    this.lastUncaughtExceptionInfo.setThroughCommitOperation(exceptionInfo);
                }
                catch (Exception ignored) {
                    Log.w("MisarelApp", "handleUncaughtException(...) --> Failed to save/cache exception info.");
                }

                try {
                    // Read-plus-one under the lock, so a stored 2 becomes 3.
                    this.uncaughtExceptionCounter.setThroughCommitOperation(this.uncaughtExceptionCounter.get() + 1);
                }
                catch (Exception ignored) {
                    Log.w("MisarelApp", "handleUncaughtException(...) --> Failed to increment persistent uncaught exception counter.");
                }

                try {
                    // The next constructor sees this as HasRecoveredFromCrash = true before it
                    // clears the flag.
                    this.hasEncounteredUncaughtException.setThroughCommitOperation(true);
                }
                catch (Exception ignored) {
                    Log.w("MisarelApp", "handleUncaughtException(...) --> Failed to update 'hasEncounteredUncaughtException'-property.");
                }

                try {
                    final MisarelAppCrashMetadata lastCrashMetadata = new MisarelAppCrashMetadata();
                    lastCrashMetadata.sourceAppIdentifier = MisarelAppMonitorEventDefaults.getSourceAppIdentifier(LockScreenAppEnv::getApplication);
                    // The session number is the one this process took at construction, which
                    // identifies the crashed session; the PID is the current process's own.
                    lastCrashMetadata.sourceAppSessionNumber = this.sessionCounter.get().longValue();
                    lastCrashMetadata.sourceAppSessionPID = android.os.Process.myPid();
                    lastCrashMetadata.setType(MisarelAppMonitorEventType.MONITORED_APP_CRASH_METADATA);
                    lastCrashMetadata.setBroadcastTimestamp(MisarelAppMonitorEventDefaults.jitteredNow());
                    lastCrashMetadata.exceptionClassName = ClassOps.composeDisplayNameFor(ex.getClass());
                    lastCrashMetadata.rootCauseExceptionClassName = ClassOps.composeDisplayNameFor(rootCauseExceptionOrigin.getClass());

                    // Only Exception subclasses give a message, which may itself be null. An Error
                    // such as StackOverflowError, or any other non-Exception Throwable, stores
                    // 'N/A', and the root-cause check below does the same.
                    if (Exception.class.isAssignableFrom(ex.getClass()))
                        lastCrashMetadata.exceptionMessage = Exception.class.cast(ex).getMessage();
                    else
                        lastCrashMetadata.exceptionMessage = "N/A";

                    if (Exception.class.isAssignableFrom(rootCauseExceptionOrigin.getClass()))
                        lastCrashMetadata.rootCauseExceptionMessage = Exception.class.cast(rootCauseExceptionOrigin).getMessage();
                    else
                        lastCrashMetadata.rootCauseExceptionMessage = "N/A";

                    // Stored as the enum name; it is the same action that the finally block saves
                    // and carries out.
                    lastCrashMetadata.selectedRecoveryAction = selectedCrashRecoveryAction.name();

                    this.lastCrashMetadata.setThroughCommitOperation(lastCrashMetadata);
                }
                catch (Exception ex2) {
                    Log.w("MisarelApp", "handleUncaughtException(...) --> Failed to update 'lastCrashMetadata'-property.");
                }
            }
        }
        catch (Exception ignored) { Log.w("MisarelApp", "handleUncaughtException(...) --> Failure in main operation(s).");}
        finally {
            // The finally block runs even when the main block fails, so the action is always saved
            // and carried out. Only Exceptions are caught around the save, so the switch still
            // runs when the save fails.
            try {
                this.lastCrashRecoveryAction.setThroughCommitOperation(selectedCrashRecoveryAction);
            }
            catch (Exception ignored) {
                Log.w("MisarelApp", "handleUncaughtException(...) --> Failed to update 'lastCrashRecoveryAction'-property.");
            }

            switch (selectedCrashRecoveryAction) {
                case DEFAULT_INTENT_LAUNCH:
                    ContextOps.ApplicationRestartOptions appRestartOptions = new ContextOps.ApplicationRestartOptions()
                                                                      .setAsCrashResponse()
                                                                      .setRestartMethod(ContextOps.ApplicationRestartMethod.STANDARD_INTENT);
                    // Restarts the whole application through the standard launch intent, marked as
                    // a crash response.
                    this.appCtxExt.forceFullApplicationRestart(appRestartOptions);
                    break;
                case LOCKSCREEN_BG_ACTIVITY_LAUNCH:
                    ContextOps.ApplicationRestartOptions appRestartOptions_2 = new ContextOps.ApplicationRestartOptions()
                                                                        .setAsCrashResponse()
                                                                        .setRestartMethod(ContextOps.ApplicationRestartMethod.STANDARD_INTENT);
                    // Uses the same restart options, but passes a LockScreenBackgroundActivity
                    // intent whose launch tag names this class as the source of the post-crash
                    // launch.
                    this.appCtxExt.forceFullApplicationRestart(appRestartOptions_2,
                            new LockScreenBackgroundActivity.LaunchIntentBuilder()
                                    .setLaunchTag(StringOps.formatCSharpStyle("On-init, post-crash auto-launch from '{0}'", ClassOps.composeDisplayNameFor(LockScreenAppCrashManager.class)))
                                    .build()
                    );
                    break;
                case LOCKSCREEN_BG_NOTIFICATION_SERVICE_START:
                    // Asks for the initialization notification service to start, then ends this
                    // process with status 1 instead of restarting the application.
                    this.appCtxExt.startForegroundCompatService(LockScreenInitializationNotificationService.class);

                    System.exit(1);
                    break;
                default:
                    // Reached only for actions other than the three above. The platform default
                    // handler is called when one was passed in; otherwise nothing more happens.
                    if (defaultUncaughtExceptionHandler != null)
                        defaultUncaughtExceptionHandler.uncaughtException(thd, ex);
                    break;
            }
        }
    }

    /**
     * HasRecoveredFromCrash is fixed at construction. The result can only change if a crash
     * handled in this process rewrites the saved action.
     */
    public LockScreenAppCrashRecoveryAction getCrashRecoveryAction() {
        return selectRecoveryActionIfRecovered();
    }

//endregion

//endregion
}
