/*
 * Forwards Android activity lifecycle callbacks to per-stage delegates, but only while the
 * handler's disposal has not started and only for activities whose class passes an optional type
 * filter. A staged builder drives construction: optional type filter, parent, namespace and
 * display name, then a required Application, then any delegates, ending in instantiate or
 * useInitializer. instantiate copies the builder's delegates into the new handler, registers it
 * with the Application and hooks its destroyed event to unregister it again. When destruction
 * starts the delegate set is dropped, and every callback checks disposal before reading it.
 */
package com.misarel.mx.android.environmentUtil;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.markerAnnotations.PendingTests;
import com.misarel.mx.java.refManagement.ScopeObject;

@SuppressWarnings("CodeBlock2Expr")
public final class ActivityLifecycleCallbackHandler<T extends Activity>
        extends ScopeObject
        implements Application.ActivityLifecycleCallbacks {
    /**
     * Decides per activity class whether delegates run; null means every activity passes.
     */
    @Nullable private final Func1<Class<? extends Activity>, Boolean> activityTypeFilter;

    /**
     * Without a filter returns true at once; otherwise the filter sees the runtime class of the
     * activity, not the declared T.
     */
    private boolean conformsToTypeFilter(Activity subject) {
        return (activityTypeFilter == null)
                ? true
                : activityTypeFilter.invoke(subject.getClass());
    }

    /**
     * Owned by this handler and filled once by the builder's instantiate; set to null in
     * onDestroyStarting.
     */
    private DelegateRefSet<T> delegateRefSet;

//region Interfaces
    public interface IDefTypeFilter<T extends Activity> extends IDefParent<T> {
        /**
         * The builder stages form a chain where each optional step can be skipped: IDefTypeFilter
         * extends IDefParent, which extends IDefDisplayName, which extends IDefApplication, so a
         * caller may jump straight to setApplication.
         */
        IDefParent<T> setTypeFilter(Func1<Class<? extends Activity>, Boolean> value);
    }

    public interface IDefParent<T extends Activity> extends IDefDisplayName<T> {
        /**
         * Setting a parent is the only way to reach IDefNamespace, so a namespace can be given
         * only after a parent.
         */
        IDefNamespace<T> setParent(IScopeHolder value);
    }

    public interface IDefNamespace<T extends Activity> extends IDefDisplayName<T> {
        IDefDisplayName<T> setNamespace(String value);
    }

    public interface IDefDisplayName<T extends Activity> extends IDefApplication<T> {
        /**
         * Last optional step; setApplication must follow before any callback can be set.
         */
        IDefApplication<T> setDisplayName(String value);
    }

    public interface IDefApplication<T extends Activity> {
        /**
         * Required step: IDefCallbacks, and with it instantiate, is reachable only through this
         * call.
         */
        IDefCallbacks<T> setApplication(Application value);
    }

    public interface IDefCallbacks<T extends Activity> extends IInstantiateable<T> {
        /**
         * Each setter returns the same stage, so delegates can be set in any order, each at most
         * once in effect because a later call overwrites an earlier one.
         */
        IDefCallbacks<T> setOnActivityCreatedCallback(Action2<T, Bundle> callback);

        IDefCallbacks<T> setOnActivityStartedCallback(Action1<T> callback);

        IDefCallbacks<T> setOnActivityResumedCallback(Action1<T> callback);

        IDefCallbacks<T> setOnActivityPausedCallback(Action1<T> callback);

        IDefCallbacks<T> setOnActivityStoppedCallback(Action1<T> callback);

        IDefCallbacks<T> setOnActivitySaveInstanceStateCallback(Action2<T, Bundle> callback);

        IDefCallbacks<T> setOnActivityDestroyedCallback(Action1<T> callback);

        /**
         * Alternative end of the chain that lets one action fill all delegates at once and then
         * instantiates.
         */
        ActivityLifecycleCallbackHandler<T> useInitializer(Action1<DelegateRefSet<T>> initAction);
    }

    public interface IInstantiateable<T extends Activity> {
        /**
         * Builds and registers the handler with the Application given earlier.
         */
        ActivityLifecycleCallbackHandler<T> instantiate();
    }
//endregion Interfaces

    public static IDefTypeFilter<Activity> constructNew() {
        //noinspection unchecked,RedundantCast
        return (IDefTypeFilter<Activity>)(Object)Builder.newInstance();
    }

    /**
     * Returns IDefParent, so the filter set here cannot be replaced by a second setTypeFilter
     * call.
     */
    @PendingTests
    public static<T extends Activity> IDefParent<T> constructNewTypeFiltered(
            final Class<T> reqType)
    {
        return Builder.<T>newInstance().setTypeFilter(
                new Func1<Class<? extends Activity>, Boolean>() {
                    @Override
                    public Boolean invoke(Class<? extends Activity> value) {
                        // isAssignableFrom accepts reqType and its subclasses: with reqType
                        // BaseActivity, a class extending BaseActivity passes and an unrelated
                        // Activity class is skipped.
                        return reqType.isAssignableFrom(value);
                    }
                });
    }

    @SuppressWarnings({"unchecked","PointlessBooleanExpression","ConstantConditions"})
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The guard order in every callback is disposal, then a missing delegate, then the type
        // filter, so the filter runs only when a delegate exists and delegateRefSet is read only
        // before disposal.
        final boolean disposalHasStarted = this.hasDisposalStarted();
        if (disposalHasStarted == true) { return; }
        if (delegateRefSet.onActivityCreated == null) { return; }

        // The cast below does no runtime type check, so a delegate typed for an Activity subclass
        // depends on this filter to keep other activity types out.
        if (this.conformsToTypeFilter(activity) == false) { return; }

        ((Action2<Activity, Bundle>)(Object)delegateRefSet.onActivityCreated)
                .invoke(activity, savedInstanceState);
    }

    @SuppressWarnings({"unchecked","PointlessBooleanExpression","ConstantConditions"})
    @Override
    public void onActivityStarted(Activity activity) {
        final boolean disposalHasStarted = this.hasDisposalStarted();
        if (disposalHasStarted == true) { return; }
        // Same guard order as onActivityCreated; a stage without a delegate returns before the
        // filter is consulted.
        if (delegateRefSet.onActivityStarted == null) { return; }

        if (this.conformsToTypeFilter(activity) == false) { return; }

        ((Action1<Activity>)(Object)delegateRefSet.onActivityStarted)
                .invoke(activity);
    }

    @SuppressWarnings({"unchecked","PointlessBooleanExpression","ConstantConditions"})
    @Override
    public void onActivityResumed(Activity activity) {
        final boolean disposalHasStarted = this.hasDisposalStarted();
        if (disposalHasStarted == true) { return; }
        if (delegateRefSet.onActivityResumed == null) { return; }

        if (this.conformsToTypeFilter(activity) == false) { return; }

        ((Action1<Activity>)(Object)delegateRefSet.onActivityResumed)
                .invoke(activity);
    }

    @SuppressWarnings({"unchecked","PointlessBooleanExpression","ConstantConditions"})
    @Override
    public void onActivityPaused(Activity activity) {
        final boolean disposalHasStarted = this.hasDisposalStarted();
        if (disposalHasStarted == true) { return; }
        if (delegateRefSet.onActivityPaused == null) { return; }

        if (this.conformsToTypeFilter(activity) == false) { return; }

        ((Action1<Activity>)(Object)delegateRefSet.onActivityPaused)
                .invoke(activity);
    }

    @SuppressWarnings({"unchecked","PointlessBooleanExpression","ConstantConditions"})
    @Override
    public void onActivityStopped(Activity activity) {
        final boolean disposalHasStarted = this.hasDisposalStarted();
        if (disposalHasStarted == true) { return; }
        if (delegateRefSet.onActivityStopped == null) { return; }

        if (this.conformsToTypeFilter(activity) == false) { return; }

        ((Action1<Activity>)(Object)delegateRefSet.onActivityStopped)
                .invoke(activity);
    }

    @SuppressWarnings({"unchecked","PointlessBooleanExpression","ConstantConditions"})
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        final boolean disposalHasStarted = this.hasDisposalStarted();
        if (disposalHasStarted == true) { return; }
        if (delegateRefSet.onActivitySaveInstanceState == null) { return; }

        if (this.conformsToTypeFilter(activity) == false) { return; }

        ((Action2<Activity, Bundle>)(Object)delegateRefSet.onActivitySaveInstanceState)
                .invoke(activity, outState);
    }

    @SuppressWarnings({"unchecked","PointlessBooleanExpression","ConstantConditions"})
    @Override
    public void onActivityDestroyed(Activity activity) {
        final boolean disposalHasStarted = this.hasDisposalStarted();
        if (disposalHasStarted == true) { return; }
        // After this returns nothing here removes the activity from any state; the delegate alone
        // decides what destruction means to it.
        if (delegateRefSet.onActivityDestroyed == null) { return; }

        if (this.conformsToTypeFilter(activity) == false) { return; }

        ((Action1<Activity>)(Object)delegateRefSet.onActivityDestroyed)
                .invoke(activity);
    }

    @Override
    protected void onDestroyStarting() {
        // Dropping the set releases the delegates and whatever they capture; the callbacks stay
        // safe from reading null only because they test hasDisposalStarted first.
        delegateRefSet = null;
    }

    @SuppressWarnings({"unchecked","SimplifiableIfStatement","unused"})
    private ActivityLifecycleCallbackHandler(
            @Nullable Func1<Class<? extends Activity>, Boolean> activityTypeFilter)
    {
        // May be null, in which case conformsToTypeFilter passes every activity.
        this.activityTypeFilter = activityTypeFilter;

        // Starts empty, so every stage is a no-op until the builder copies delegates in.
        delegateRefSet = new DelegateRefSet<>();
    }

    /**
     * Holds one optional delegate per lifecycle stage; a null field means that stage is ignored by
     * the handler.
     */
    public static final class DelegateRefSet<T extends Activity> {
//region Refs
        public Action2<T, Bundle> onActivityCreated;
        public Action1<T> onActivityStarted;
        public Action1<T> onActivityResumed;
        public Action1<T> onActivityPaused;
        public Action1<T> onActivityStopped;
        public Action2<T, Bundle> onActivitySaveInstanceState;
        public Action1<T> onActivityDestroyed;
//endregion Refs

        public void copyStateFrom(DelegateRefSet<T> subject) {
//region Refs
            this.onActivityCreated = subject.onActivityCreated;
            // Copies every reference, nulls included, so an absent delegate in subject clears the
            // one here; the delegate objects themselves are shared, not cloned.
            this.onActivityStarted = subject.onActivityStarted;
            this.onActivityResumed = subject.onActivityResumed;
            this.onActivityPaused = subject.onActivityPaused;
            this.onActivityStopped = subject.onActivityStopped;
            this.onActivitySaveInstanceState = subject.onActivitySaveInstanceState;
            this.onActivityDestroyed = subject.onActivityDestroyed;
//endregion Refs
        }
    }

    /**
     * Implements all stage interfaces at once, so each setter returns this builder typed as the
     * next stage; the mutable fields below collect settings until instantiate reads them.
     */
    @SuppressWarnings({"CodeBlock2Expr","unchecked","unused","WeakerAccess","FieldCanBeLocal","CanBeFinal","Convert2Lambda"})
    private static final class Builder<T extends Activity>
            implements IInstantiateable<T>,
            IDefCallbacks<T>,
            IDefApplication<T>,
            IDefDisplayName<T>,
            IDefNamespace<T>,
            IDefParent<T>,
            IDefTypeFilter<T> {
        public static<T extends Activity> Builder<T> newInstance() {
            // The type argument is inferred from the caller, which lets constructNewTypeFiltered
            // build a Builder for its own T.
            return new Builder<T>();
        }

        @Override
        public ActivityLifecycleCallbackHandler<T> instantiate() {
            // Thrown when no Application was set, since registration below needs one.
            if (application == null) {
                throw new InvalidOperationException("application == null");
            }

            // Pins the Application in a final local for the unregister callback, so a later
            // setApplication on this builder cannot change which Application it unregisters from.
            final Application capturedApplication = application;

            final ActivityLifecycleCallbackHandler<T> newInstance =
                    new ActivityLifecycleCallbackHandler<>(this.activityTypeFilter);

            // Copying, rather than sharing the builder's set, keeps later builder calls from
            // changing an already built handler.
            newInstance.delegateRefSet.copyStateFrom(delegateRefSet);

            // Parent, namespace and display name are applied only when they were set; otherwise
            // the handler keeps its defaults.
            if (parent != null) {
                newInstance.setParent(parent);
            }

//region String criteria
            if (namespace != null) {
                newInstance._DisplayName.setNamespace(namespace);
            }

            if (displayName != null) {
                newInstance.DisplayName.setValue(displayName);
            }
//endregion String criteria

//region Event criteria
            newInstance.getOnDestroyedEvent().addCallback(new Action() {
                @Override
                public void invoke() {
                    // Runs when the handler is destroyed, removing it from the Application so
                    // Android stops calling it.
                    capturedApplication.unregisterActivityLifecycleCallbacks(
                            newInstance);
                }
            });

            // Registration comes last, after the unregister hook is in place and all delegates are
            // copied, so no callback reaches a half-built handler.
            application.registerActivityLifecycleCallbacks(newInstance);
//endregion Event criteria

            return newInstance;
        }

        @Override
        public IDefDisplayName<T> setNamespace(String value) {
            // Every builder setter rejects null with NullArgumentException, so an option is either
            // left unset or given a real value.
            if (value == null) { throw new NullArgumentException(); }

            namespace = value;
            return this;
        }

        @Override
        public IDefParent<T> setTypeFilter(Func1<Class<? extends Activity>, Boolean> value) {
            if (value == null) { throw new NullArgumentException(); }

            activityTypeFilter = value;
            return this;
        }

        @Override
        public Builder<T> setOnActivityCreatedCallback(Action2<T, Bundle> callback) {
            // Because null is rejected, a delegate set here cannot be cleared again through the
            // setters; only useInitializer can null it.
            if (callback == null) { throw new NullArgumentException(); }

            delegateRefSet.onActivityCreated = callback;
            return this;
        }

        @Override
        public Builder<T> setOnActivityStartedCallback(Action1<T> callback) {
            if (callback == null) { throw new NullArgumentException(); }

            delegateRefSet.onActivityStarted = callback;
            return this;
        }

        @Override
        public Builder<T> setOnActivityResumedCallback(Action1<T> callback) {
            if (callback == null) { throw new NullArgumentException(); }

            delegateRefSet.onActivityResumed = callback;
            return this;
        }

        @Override
        public Builder<T> setOnActivityPausedCallback(Action1<T> callback) {
            if (callback == null) { throw new NullArgumentException(); }

            delegateRefSet.onActivityPaused = callback;
            return this;
        }

        @Override
        public Builder<T> setOnActivityStoppedCallback(Action1<T> callback) {
            if (callback == null) { throw new NullArgumentException(); }

            delegateRefSet.onActivityStopped = callback;
            return this;
        }

        @Override
        public Builder<T> setOnActivitySaveInstanceStateCallback(Action2<T, Bundle> callback) {
            if (callback == null) { throw new NullArgumentException(); }

            delegateRefSet.onActivitySaveInstanceState = callback;
            return this;
        }

        @Override
        public Builder<T> setOnActivityDestroyedCallback(Action1<T> callback) {
            if (callback == null) { throw new NullArgumentException(); }

            delegateRefSet.onActivityDestroyed = callback;
            return this;
        }

        @Override
        public ActivityLifecycleCallbackHandler<T> useInitializer(Action1<DelegateRefSet<T>> initAction) {
            if (initAction == null) { throw new NullArgumentException(); }

            // The action works on a copy seeded with delegates already set, so it sees and may
            // keep them.
            final DelegateRefSet<T> initSet = new DelegateRefSet<>();
            initSet.copyStateFrom(delegateRefSet);

            initAction.invoke(initSet);
            // Copies all seven fields back, nulls included: if setOnActivityStartedCallback set
            // one and the action sets initSet.onActivityStarted to null, the handler gets no
            // started delegate.
            delegateRefSet.copyStateFrom(initSet);

            // Instantiates at once, so this call both finishes the delegate stage and registers
            // the handler.
            return instantiate();
        }

        @Override
        public Builder<T> setDisplayName(String value) {
            if (value == null) { throw new NullArgumentException(); }

            displayName = value;
            return this;
        }

        @Override
        public Builder<T> setApplication(Application value) {
            // Required for instantiate, which registers the handler with this Application.
            if (value == null) { throw new NullArgumentException(); }

            application = value;
            return this;
        }

        @Override
        public Builder<T> setParent(IScopeHolder value) {
            if (value == null) { throw new NullArgumentException(); }

            parent = value;
            return this;
        }

        // Only newInstance creates builders, and only through the static factories above.
        private Builder() { }

//region Properties
        private Application application;
        // Namespace and display name stay null unless set, and instantiate then leaves the
        // handler's own values alone.
        @Nullable private String namespace;
        @Nullable private String displayName;
        // Copied into the handler's final field at instantiate; null means no filtering.
        @Nullable private Func1<Class<? extends Activity>, Boolean> activityTypeFilter;
        @Nullable private IScopeHolder parent;
        // Staging area for delegates; copied, not handed over, when a handler is built.
        private final DelegateRefSet<T> delegateRefSet = new DelegateRefSet<>();
//endregion Properties
    }
}
