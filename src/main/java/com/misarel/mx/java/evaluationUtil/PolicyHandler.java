/*
 * Deprecated handler that keeps a HashSet of advocate objects and mirrors in the hasAdvocates
 * property whether the set is non-empty. Instances come from the static factories, which set the
 * display name, parent scope or static namespace. A scoped advocate is added like a plain one. It
 * is then handed, with this handler, to a PolicyHandlerAction on the host's destroyed event.
 * Disposal empties the set, publishes false and disposes the property.
 */
package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.ScopeParentableObject;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.exceptions.ArgumentStateException;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;

import java.util.HashSet;

@Deprecated
public final class PolicyHandler extends ScopeParentableObject<PolicyHandler> implements IPolicyHandler {

    /**
     * A HashSet, so adding the same advocate twice stores it once, and a single removeAdvocate
     * takes it out.
     */
    private final HashSet<Object> advocates = new HashSet<Object>();

    /**
     * Built while fields initialize, so setNamespace sees displayName before any factory's
     * setDisplayName call runs.
     */
    private final ChangeNotifyingProperty<Boolean> hasAdvocates = new ChangeNotifyingProperty<Boolean>(false)
            .setNamespace(displayName).setDisplayName("HasAdvocates");

    /**
     * Public alias of the same property object that getHasAdvocatesProperty returns.
     */
    public final IChangeNotifyingReadableProperty<Boolean> HasAdvocates = this.hasAdvocates;

    private PolicyHandler() {}

    public static PolicyHandler newInstance(String displayName) {
        return new PolicyHandler().setDisplayName(displayName);
    }

    public static PolicyHandler newScopedInstance(IScopeHolder host, String displayName) {
        return new PolicyHandler().setParent(host).setDisplayName(displayName);
    }

    public boolean __containsAdvocate(Object anAdvocate) {
        // Unlike removeAdvocate, this query throws once disposal has begun instead of returning.
        if(this.hasDisposalStarted()) throw new InvalidPostDisposalOperationException("hasDisposalStarted()");
        return this.advocates.contains(anAdvocate);
    }

    @Override
    public final void addAdvocate(Object advocate) {
        this._assertDisposalNotEnded();
        if(advocate == null) throw new NullArgumentException("arg");

        this.advocates.add(advocate);
        if(!this.advocates.isEmpty()) {
            this.hasAdvocates.set(true);
        }
    }

    @Override
    public final void addScopedAdvocate(final IScopeHolder host, final Object advocate) {
        this._assertDisposalNotStarted();
        if(host == null) throw new NullArgumentException("host");
        if(host.__isDestroyed()) throw new ArgumentStateException("host.__isDestroyed()");
        if(advocate == null) throw new NullArgumentException("advocate");

        this.addAdvocate(advocate);

        // ...we need to unregister "advocate" in the internal list
        // when the "host" is destroyed/disposed, so setup a callback:
        host.addOnDestroyedEventCallback(new PolicyHandlerAction(this, advocate));
    }

    public PolicyHandler debugUtil_suppressLoggerWarnings() {
        // Lowers this handler's logger to errors only and returns this, so the call can follow a
        // factory call in a chain.
        this.log.setPolicy(LogPolicy.ERRORS_ONLY);
        return this;
    }

    @Override
    public final IChangeNotifyingReadableProperty<Boolean> getHasAdvocatesProperty() {
        return this.hasAdvocates;
    }

    @Override
    protected void onDisposed() {
        this.advocates.clear();
        this.hasAdvocates.set(false);
        this.hasAdvocates.dispose();
    }

    @Override
    public final void removeAdvocate(Object advocate) {
        // Three phases: after disposal has ended a warning is logged; while disposal is in
        // progress the call is ignored silently; otherwise the advocate is removed.
        if(this.hasDisposalEnded()) {
            this.log.w("removeAdvocate(...) --> hasDisposalEnded() == true");
            return;
        }
        if(this.hasDisposalStarted()) return; // (&& !hasDisposalEnded), so we ignore...
        if(advocate == null) throw new NullArgumentException("arg");
        this.advocates.remove(advocate);
        // hasAdvocates falls to false only when the set empties, e.g. with {a, b} removing a keeps
        // true and removing b publishes false.
        if(this.advocates.isEmpty()) {
            this.hasAdvocates.set(false);
        }
    }

    public static PolicyHandler newInstance(Class associatedClass, String displayName) {
        return new PolicyHandler().setStaticNamespace(associatedClass).setDisplayName(displayName);
    }

    public static PolicyHandler newScopedInstance(IScopeHolder host) {
        return new PolicyHandler().setParent(host);
    }

    @Override
    public final void addScopedAdvocate(IScopeHolder hostAndAdvocate) {
        // The host acts as its own advocate, so the set entry is the host object itself.
        this.addScopedAdvocate(hostAndAdvocate, hostAndAdvocate);
    }
}
