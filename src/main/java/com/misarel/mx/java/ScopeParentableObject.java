/*
 * Ties an object's disposal to a parent scope. setParent subscribes a shared dispose callback to
 * the parent scope's destroyed event and stores a matching unsubscribe action; detaching runs that
 * action and clears the namespace taken from the parent. dispose moves disposalState from
 * NOT_STARTED to IN_PROGRESS, runs the onDisposed hook, marks ENDED, and only then detaches from
 * the parent. setParent is refused once disposal has started, and clearParent is refused once it
 * has ended.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IDisplayName;
import com.misarel.mx.java.interfaces.IDisposable;
import com.misarel.mx.java.interfaces.IReturnsSelf;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.markerAnnotations.NonNull;
import com.misarel.mx.java.markerAnnotations.Nullable;

/**
 * Base for objects whose lifetime can be tied to a parent scope: once attached, the parent's
 * destroyed event disposes this object. Every setter returns self(), typed as TSelf, so calls can
 * be chained.
 */
public abstract class ScopeParentableObject<TSelf extends ScopeParentableObject> implements IDisposable, IReturnsSelf<TSelf> {

    /**
     * Invoked by the parent's destroyed event to dispose this object; lazyInitDisposeThis hands
     * out a single instance so the same reference can later be removed.
     */
    private final class DisposeThisAction implements Action {
        public void invoke() {
            dispose();
        }
    }

    protected final DisplayName displayName = new DisplayName();
    /**
     * Tagged with a name composed from the runtime class, so each subclass logs under its own tag.
     */
    protected final Logger _Log = Logger.newDefaultInstance()
            .setPolicy(LogPolicy.ALLOW_ALL)
            .setTag(ClassOps.composeDisplayNameFor(this.getClass()));
    /**
     * Same instance as _Log, so the logger setters below, which act through this field, also
     * change _Log.
     */
    @Deprecated
    protected final Logger log = this._Log;
    private ProcessState disposalState = ProcessState.NOT_STARTED;

    @Nullable
    private Action disposeThis;
    /**
     * Non-null only while attached to a parent; holds the unsubscribe step built in setParent.
     */
    @Nullable
    private Action onRemoveDisposalCallbackFromParent;

    /**
     * Nulling the action after running it makes a second call a no-op. The namespace is cleared
     * only when a parent was attached, since setParent is what set it.
     */
    private void handleRemovalOfDisposalCallbackFromParent() {
        if (this.onRemoveDisposalCallbackFromParent == null) {
            return;
        }
        this.onRemoveDisposalCallbackFromParent.invoke();
        this.onRemoveDisposalCallbackFromParent = null;
        this.displayName.clearNamespace();
    }

    @NonNull
    private Action lazyInitDisposeThis() {
        if (this.disposeThis == null) {
            this.disposeThis = new DisposeThisAction();
        }
        return this.disposeThis;
    }

    /**
     * Prefixes the message with the display name in brackets; a null message is rendered as
     * "(null)".
     */
    protected final String __formatExceptionMessage(@Nullable String message) {
        return "[" + this.displayName + "] Exception message: " + (message == null ? "(null)" : message);
    }

    protected final void _assertDisposalNotEnded() {
        if (hasDisposalEnded()) {
            throw new InvalidOperationException(__formatExceptionMessage("Disposal has ended."));
        }
    }

    protected final void _assertDisposalNotStarted() {
        if (hasDisposalStarted()) {
            throw new InvalidOperationException(__formatExceptionMessage("Disposal has started."));
        }
    }

    /**
     * Still allowed while onDisposed runs, but not after disposal ends, when dispose has already
     * detached from the parent.
     */
    public final TSelf clearParent() {
        _assertDisposalNotEnded();
        handleRemovalOfDisposalCallbackFromParent();
        return self();
    }

    public final TSelf disableLogger() {
        this.log.setEnabled(false);
        onLoggerDisabled();
        return self();
    }

    @Override
    public final void dispose() {
        // Once the state reports disposal as started, later calls return here, so onDisposed is
        // not run a second time.
        if (this.disposalState.impliesHasStarted()) {
            return;
        }

        // Mark disposal state.
        this.disposalState = ProcessState.IN_PROGRESS;

        // Do disposal steps.
        onDisposed();

        // Mark disposal state.
        this.disposalState = ProcessState.ENDED;

        // Unsubscribe from parent notification.
        handleRemovalOfDisposalCallbackFromParent();
    }

    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    protected boolean hasDisposalEnded() {
        return this.disposalState == ProcessState.ENDED;
    }

    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    protected boolean hasDisposalStarted() {
        return this.disposalState.impliesHasStarted();
    }

    public final TSelf setDisplayName(String arg) {
        this.displayName.setValue(arg);
        return self();
    }

    public final TSelf setInstanceNamespace(Class associatedClass, String instanceName) {
        this.displayName.setNamespace(associatedClass, instanceName);
        return self();
    }

    public final TSelf setLoggerChannel(LogChannel arg) {
        this.log.setCustomChannel(arg);
        onLoggerChannelChanged(arg);
        return self();
    }

    public final TSelf setLoggerPolicy(LogPolicy arg) {
        this.log.setPolicy(arg);
        onLoggerPolicyChanged(arg);
        return self();
    }

    public final TSelf setNamespace(IDisplayName other) {
        this.displayName.setNamespace(other);
        return self();
    }

    /**
     * Attaches to at most one parent at a time: any previous parent's callback is removed before
     * subscribing to the new one.
     */
    public final TSelf setParent(@NonNull final IScopeHolder instance) {
        _assertDisposalNotStarted();
        if (instance == null) { throw new NullArgumentException(__formatExceptionMessage("instance")); }
        // Detaching first keeps the old parent from disposing a reparented object; this also
        // clears the namespace, which is set again from the new parent below.
        handleRemovalOfDisposalCallbackFromParent();
        instance.getScope().getOnDestroyedEvent().addCallback(lazyInitDisposeThis());
        // The closure calls instance.getScope() again when it runs, so removal targets whatever
        // scope the holder returns at that time.
        this.onRemoveDisposalCallbackFromParent = new Action() {
            public void invoke() {
                instance.getScope().getOnDestroyedEvent().removeCallback(lazyInitDisposeThis());
            }
        };
        this.displayName.setNamespace(instance.getScope().getDisplayName());
        return self();
    }

    public final TSelf setStaticInstanceName(Class associatedClass, String displayName) {
        setStaticNamespace(associatedClass);
        setDisplayName(displayName);
        return self();
    }

    public final TSelf setStaticNamespace(Class associatedClass) {
        this.displayName.setNamespace(associatedClass, DisplayName.ClassNamespaceStyle.STATIC);
        return self();
    }

    public final TSelf setInstanceNamespace(Class associatedClass) {
        this.displayName.setNamespace(associatedClass, DisplayName.ClassNamespaceStyle.INSTANCE);
        return self();
    }

    public final TSelf setNamespace(String fixedValue) {
        this.displayName.setNamespace(fixedValue);
        return self();
    }

    /**
     * Uses the runtime class of owner; a null owner throws NullPointerException from getClass.
     */
    public final TSelf setInstanceNamespace(Object owner) {
        return setInstanceNamespace(owner.getClass());
    }

    /**
     * Runs while the state is IN_PROGRESS and before the parent callback is removed.
     */
    protected void onDisposed() {
    }

    protected void onLoggerChannelChanged(LogChannel arg) { }

    protected void onLoggerDisabled() { }

    protected void onLoggerPolicyChanged(LogPolicy arg) { }

}
