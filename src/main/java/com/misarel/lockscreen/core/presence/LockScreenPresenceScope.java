/*
 * Represents one live lock screen instance as a destroyable scope. The constructor registers it in
 * a static identifier lookup, stores the launch args, and builds its Dismissed event and APM span.
 * It then opens an SDK trace, makes the scope an advocate of the static isInstanceAlive handler,
 * subscribes it to force-exit signals and finally fires the static Created event.
 * dismissImmediately dispatches an IPC message, records the reason and destroys the scope.
 * Destruction then fires Dismissed with that reason and afterwards removes the scope from the
 * lookup.
 */
package com.misarel.lockscreen.core.presence;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.apmDebugging.ScopedApmTopSpan;
import com.misarel.lockscreen.core.configs.LockScreenDebugProperties;
import com.misarel.lockscreen.core.processPersistence.LockScreenModule;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.evaluationUtil.PolicyHandler;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.refManagement.ScopeObject;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;
import com.misarel.sdk.androidlib.ipc.events.MisarelAppMonitorEventType;
import com.misarel.sdk.androidlib.unsorted.SdkLogChannel;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.events.EventService;

import java.io.Serializable;

public final
class LockScreenPresenceScope extends ScopeObject
{
    ////////////
    // SELF //
    ////////////

    private static final
    ActionEvent1<LockScreenPresenceScope> onCreated = new ActionEvent1<>();
    /**
     * Public read-only view of the creation event; the private field is the one invoked, at the
     * end of every constructor.
     */
    public static final
    IActionEvent1<LockScreenPresenceScope> Created =
        LockScreenPresenceScope.onCreated.setStaticNamespace(LockScreenPresenceScope.class).setDisplayName("Created");

    @Override
    protected
    void onDestroyStarting()
    {
        // Dismissed fires only when dismissImmediately recorded a reason; a scope destroyed any
        // other way ends without invoking it.
        if (this.pendingDismissalContext != null) { this.dismissed.invoke(this.pendingDismissalContext); }

        if (MisarelSdkDefaults.getConfiguration().getProperty(
                LockScreenDebugProperties.ENABLE_LOCK_SCREEN_PRESENCE_LIFECYCLE_LOGGING))
        {
            _Log.d("(DESTROYED)");
        }
    }

    /**
     * Removes the scope from the lookup, after which tryGetForIdentifier returns null for its
     * identifier.
     */
    @Override
    protected
    void onDestroyEnded()
    {  LockScreenPresenceScope.identifierBasedLookup.remove(this.identifier); }

    /////////////////////////////////////////////
    // Identifier And Identifier-based Lookup //
    /////////////////////////////////////////////

    private final LockScreenPresenceScope.Identifier identifier = new LockScreenPresenceScope.Identifier(System.currentTimeMillis());

    /**
     * Maps identifiers to scopes; an entry is added first thing in the constructor and removed in
     * onDestroyEnded.
     */
    private static final StrictHashtable<LockScreenPresenceScope.Identifier, LockScreenPresenceScope> identifierBasedLookup =
        new StrictHashtable<>();

    /**
     * Its value is the scope's construction time in milliseconds. Equality and hashing use only
     * idValue, so an equal copy, such as one restored through Serializable, finds the same scope
     * in the lookup.
     */
    @ObjectOps.CompareWithEqualsMethod
    public static final
    class Identifier implements Serializable
    {
        public Identifier(final long idValue) { this.idValue = idValue; }

        /**
         * Leaves idValue at 0.
         */
        public
        Identifier() { }

        private long idValue;

        @Override
        public
        boolean equals(@Nullable final Object other)
        {  return other instanceof LockScreenPresenceScope.Identifier && this.idValue == ((LockScreenPresenceScope.Identifier)other).idValue; }

        @Override
        public
        int hashCode()
        { return ObjectOps.computeHashCodeFor(this.idValue); }
    }

    ///////////////
    // Dismissal //
    ///////////////

    private LockScreenDismissalReason pendingDismissalContext;
    /**
     * Private invokable side of the Dismissed event; the constructor assigns both fields the same
     * instance.
     */
    private final ActionEvent1<LockScreenDismissalReason> dismissed;
    public final IActionEvent1<LockScreenDismissalReason> Dismissed;

    /**
     * Returns at once if disposal has started, so a later call neither dispatches a message nor
     * replaces the recorded reason.
     */
    public
    void dismissImmediately(final LockScreenDismissalReason dismissalContext)
        // Note that all Dismissed callbacks will be invoked at the same time as the instance enters disposal.
    {
        if (hasDisposalStarted()) { return; }

        LockScreenModule.getMisarelIpcDispatcher().dispatchMessageEvent(
            new PresenceDismissalListener(this, dismissalContext));

        // Recorded before destroySafe because onDestroyStarting reads it to fire Dismissed.
        this.pendingDismissalContext = dismissalContext;

        this.destroySafe();
    }

    /**
     * Fills an outgoing message event; e.g. INTERRUPTED_BY_ALARM_CLOCK yields the second body
     * "Reason: INTERRUPTED_BY_ALARM_CLOCK", and a null reason is written as "(null)".
     */
    void populateDismissalEvent(
        final LockScreenDismissalReason dismissalContext, final GenericMessageEvent /* out */ out)
    {
        out.setType(        MisarelAppMonitorEventType.MISAREL_LOCK_SCREEN_IMMEDIATE_DISMISSAL );
        out.setMessageHeader(       this.getDisplayName().getValueOnly() );
        out.setMessageBody(  "'dismissImmediately()' was called." );
        out.setMessageBody2( "Reason: " + ((dismissalContext != null) ? dismissalContext.name() : "(null)") );
    }

    /**
     * Reached through the scoped event-bus subscription; dismisses with the reason carried by the
     * signal.
     */
    private
    void onForceExitSignal(final ForceExitLockScreenSignal signal)
    {
        this.dismissImmediately(signal.DismissalReason);
    }

    ////////////
    // Launch //
    ////////////

    public static
    void __instantiate(final LockScreenLaunchArgs launchArgs)
    {
        // Nothing is returned; the new scope stays referenced through the static identifier
        // lookup.
        new LockScreenPresenceScope(launchArgs);
    }

    private
    LockScreenPresenceScope(final LockScreenLaunchArgs inLaunchArgs)
    {
        /////////////////////////////////
        // Register Within Identifier- //
        // Based Instance Collection: //
        /////////////////////////////////
        {
            // Registered first, so the scope can already be found by identifier when Created
            // subscribers run.
            LockScreenPresenceScope.identifierBasedLookup.add(this.identifier, this);
        }

        ///////////////////////////////
        // Optionally Log Creation: //
        ///////////////////////////////
        {
            if (MisarelSdkDefaults.getConfiguration().getProperty(
                LockScreenDebugProperties.ENABLE_LOCK_SCREEN_PRESENCE_LIFECYCLE_LOGGING))
            {
                _Log.d("(CREATED)");
            }
        }

        ////////////////////
        // Launch Args: //
        ////////////////////
        {
            this.launchArgs = inLaunchArgs;

            this.PresenceContext = this.launchArgs.presenceContext;
        }

        //////////////////////////////
        // Dismissed Event Instance //
        // And Backing Field: //
        //////////////////////////////
        {
            this.Dismissed =
                this.dismissed =
                new ActionEvent1<LockScreenDismissalReason>()
                .setParent(this)
                .setDisplayName("Dismissed");
        }

        ////////////////////////
        // Create SDK Trace: //
        ////////////////////////
        {
            MisarelSdkDefaults.getService(EventService.class)
                .openTrace()
                    .allowSystemMarks(false);
        }

        ////////////////////
        // Init APM Span: //
        ////////////////////
        {
            this.ApmTopSpan =
                ScopedApmTopSpan.newBuilder()
                    .setParent(this)
                    .setServiceName(this)
                    .setType(ApmSpanType.LOCK_SCREEN)
                    .setName("Lock Screen Lifecycle")
                    .setLogChannel(SdkLogChannel.LOCK_SCREEN_CONTENT)
                    .setEnabled(MisarelSdkDefaults.getConfiguration().getProperty(
                        LockScreenDebugProperties.ENABLE_CONTENT_APM_DEBUGGING))
                    .build();
        }

        // IsInstanceAlive is this handler's HasAdvocates property, so this registration is what
        // the presence manager sees when it checks for a live instance.
        LockScreenPresenceScope.isInstanceAlive.addScopedAdvocate(this);

        // Monitor relevant signals broadcasted from the message bus.
        {
            // Registered with this scope as owner, so force-exit signals reach this instance
            // through onForceExitSignal.
            LockScreenAppEnv
                .get()
                .CommonEventBus
                .addScopedCallback(this, ForceExitLockScreenSignal.class, this::onForceExitSignal);
        }

        // Fired last, after every field is assigned, so Created subscribers can use the launch
        // args, Dismissed and the span.
        LockScreenPresenceScope.onCreated.invoke(this);
    }



    public final LockScreenLaunchArgs launchArgs;

    @Deprecated
    public final LockScreenPresenceContext PresenceContext;

    public final ScopedApmTopSpan ApmTopSpan;

    /**
     * Returns null for an identifier not in the lookup, including one whose scope has finished
     * destruction.
     */
    @Nullable public static
    LockScreenPresenceScope tryGetForIdentifier(final LockScreenPresenceScope.Identifier identifier)
    { return LockScreenPresenceScope.identifierBasedLookup.tryGetOtherwiseNull(identifier); }

    public
    LockScreenPresenceScope.Identifier getIdentifier(){ return this.identifier; }

    ///////////////////////////////////////
    // Has Advocates Tracking & Reading //
    ///////////////////////////////////////

    private static final
    PolicyHandler isInstanceAlive = PolicyHandler.newInstance(LockScreenPresenceScope.class, "IsInstanceAlive");

    /**
     * Public boolean view of the handler's advocates, read by the presence manager and the UI host
     * tracker.
     */
    public static final
    IChangeNotifyingReadableProperty<Boolean> IsInstanceAlive = LockScreenPresenceScope.isInstanceAlive.HasAdvocates;
}
