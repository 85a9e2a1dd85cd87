/*
 * Keeps an ordered list of callbacks and, when a subclass calls onInvoked, runs each one through a
 * handler the subclass supplies. The start and end of each invocation are reported to this event's
 * own listeners and to process-wide listeners. While an invocation runs, isBeingInvoked is set:
 * invoking the same event again throws, and adding, removing or clearing callbacks is queued in
 * pendingPostInvocationActions and applied once the loop ends, so callbackList does not change
 * under the running loop. An optional CallbackAssignmentListener can veto and observe each change,
 * and disposal requested mid-invocation is finished when the invocation ends. EventInfo records
 * nesting depth and callback indices around the loop.
 */
package com.misarel.mx.java.eventUtil;

import com.misarel.mx.java.ArrayOps;
import com.misarel.mx.java.AssignmentOption;
import com.misarel.mx.java.BufferedSet;
import com.misarel.mx.java.CollectionOps;
import com.misarel.mx.java.IntOps;
import com.misarel.mx.java.LazyInit;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.ScopeParentableObject;
import com.misarel.mx.java.apm.LogLevel;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.exceptions.ArgumentStateException;
import com.misarel.mx.java.exceptions.InvalidCyclicInvocationException;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IEvent;
import com.misarel.mx.java.interfaces.IReadableDisplayName;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.interfaces.IScopeableEvent;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.reflectionUtil.ITraceableDelegate;
import com.misarel.mx.java.reflectionUtil.MethodOps;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class AbstractEvent<TSelf extends AbstractEvent<?, ?>, TCallbackDelegate> 
    extends ScopeParentableObject<TSelf>
    implements IScopeableEvent<TCallbackDelegate>
{
    private static final boolean LOG_FULL_CALLBACK_INVOCATION_TIMINGS = false;
    
    // Globals:
    private static final HashSet<GlobalInvocationListener> globalInvocationListeners = new HashSet<>();
    /**
     * Array snapshot of the global set, rebuilt on the first get after a reset; onInvoked loops
     * over this array, so a listener added or removed during those loops does not change the array
     * being walked.
     */
    private static final LazyInit<GlobalInvocationListener[]> cached_globalInvocationListeners = new LazyInit<GlobalInvocationListener[]>() {
        @Override
        protected GlobalInvocationListener[] onInitialize()
        {
            return CollectionOps.toArray(globalInvocationListeners, GlobalInvocationListener.class);
        }
    };
    
    /**
     * Callbacks in invocation order; the list allows duplicates, so a callback added twice runs
     * twice per invocation.
     */
    private final ArrayList<TCallbackDelegate> callbackList = new ArrayList<>();
    /**
     * Changes requested while isBeingInvoked is true, replayed in order after the callback loop
     * and then discarded.
     */
    private final ArrayList<Action> pendingPostInvocationActions = new ArrayList<>();
    private final BufferedSet<InvocationListener> invocationListeners = new BufferedSet<>();
    /**
     * Optional hooks that can veto or observe callback changes; null means every change is applied
     * with no hooks.
     */
    @Nullable private CallbackAssignmentListener<TCallbackDelegate> callbackAssignmentListener;
    
    /**
     * isBeingInvoked stays true from the start of onInvoked until its finally block.
     * wasDisposedDuringInvocation lets that block finish a disposal that onDisposed had to
     * postpone.
     */
    private boolean isBeingInvoked, wasDisposedDuringInvocation;
    @Nullable private Action onRemoveDisposalCallbackFromParent;
    
    
    /**
     * Global listeners live in one static set shared by every event of every subclass, so
     * registering the same listener twice has no further effect.
     */
    public static void addGlobalInvocationListener(final GlobalInvocationListener invocationListener)
    {
        if(invocationListener == null) throw new NullArgumentException();
        
        // The cache is reset only when the set actually changed, so the next get rebuilds the
        // array.
        if(globalInvocationListeners.add(invocationListener))
            cached_globalInvocationListeners.reset();
    }
    
    public static void removeGlobalInvocationListener(final GlobalInvocationListener invocationListener)
    {
        if(invocationListener == null) throw new NullArgumentException();
        
        if(globalInvocationListeners.remove(invocationListener))
            cached_globalInvocationListeners.reset();
    }
    
    
    
    
    public AbstractEvent()
    {
        // Each log line from this event is tagged with the current root invocation number,
        // zero-padded to the digit count of EventInfo's cap.
        log.setTagGetterFunc(new Func<String>() {
            @Override
            public String invoke()
            {
                int rootInvocationHashCode = EventInfo.getCurrentRootInvocationHashCode();
                // A root invocation that has not yet entered its callbacks is tagged with the hash code it is about to use.
                if(EventInfo.getCurrentInvokationDepth() == 0 && isBeingInvoked) {
                    // For example, if the last finished root was 41, the tag shows 42, and 9999
                    // wraps to 0, the same step EventInfo takes when a root invocation ends.
                    rootInvocationHashCode++;
                    rootInvocationHashCode %= EventInfo.ROOT_INVOCATION_HASH_CODE_VALUE_CAP + 1;
                }
                
                return ">> EVENT -- RI# " + IntOps.toStringWithLeadingZeros(rootInvocationHashCode, EventInfo.ROOT_INVOCATION_HASH_CODE_VALUE_CAP_DIGIT_COUNT);
            }
        });
    }
    
    
    
    
    final @Override public IReadableDisplayName __getDisplayName()
    {
        return this.displayName;
    }
    
    /**
     * Reports true from the moment disposal begins, not only once it has ended.
     */
    final @Override public boolean __isDisposed()
    {
        return this.hasDisposalStarted();
    }
    
    /**
     * Throws once disposal has started or if the callback is null. During an invocation the call
     * is queued and later replayed through this same method, so the checks and the veto hook run
     * again at replay time.
     */
    public final @Override void addCallback(final TCallbackDelegate callback)
    {
        this._assertDisposalNotStarted();
        if(callback == null) throw new NullArgumentException(__formatExceptionMessage("arg"));
        
        if(this.isBeingInvoked)
        {
            // The warning lists a few calling stack frames so the deferred addition can be traced
            // to its caller.
            Logger.DIRECT.w(getClass(), "[" + displayName + "] "
                    + "Deferring callback-addition during invocation assigned @ "
                    + ArrayOps.elementsToStringSeparatedBy(" <-- ", MethodOps.getCallingStackTraceElementStringRange(4, 9)));
            
            this.pendingPostInvocationActions.add(new Action() {
                @Override public void invoke() { addCallback(callback); }
            });
            
            return;
        }
        
        // If onBeforeAddedSingle returns false, the callback is dropped without notice and
        // onAfterAddedSingle is not called.
        if(this.callbackAssignmentListener != null && !this.callbackAssignmentListener.onBeforeAddedSingle(callback)) return;
        this.callbackList.add(callback);
        if(this.callbackAssignmentListener != null) this.callbackAssignmentListener.onAfterAddedSingle(callback);
    }
    
    /**
     * Like addCallback, but also registers on removalEvent an action that calls
     * removeCallback(callback) on this event. That removal follows the same deferral and veto
     * rules when removalEvent fires.
     */
    public final @Override void addCallbackRemovedOn(final IEvent<Action> removalEvent, final TCallbackDelegate callback)
    {
        if(this.hasDisposalStarted())
        {
            String disposalStartedMessage = "Disposal has started.";
            
            // The callback's definition place is added to the message only when the callback
            // implements ITraceableDelegate. Any exception while building that text is ignored, so
            // the InvalidOperationException below is still thrown.
            if(callback != null)
                try {
                    if(ITraceableDelegate.class.isAssignableFrom(callback.getClass()))
                        disposalStartedMessage = "Disposal has started. (Callback definition place info: "
                                    + ITraceableDelegate.class.cast(callback).__getDefinitionPlaceInfo() + ")";
                }
                catch(Exception ignore) { }
            
            throw new InvalidOperationException(__formatExceptionMessage(disposalStartedMessage));
        }
        
        if(removalEvent == null) throw new NullArgumentException(__formatExceptionMessage("event"));
        if(removalEvent.__isDisposed()) throw new ArgumentStateException(__formatExceptionMessage("'event' has already been disposed."));
        if(callback == null) throw new NullArgumentException(__formatExceptionMessage("callback"));
        
        // The queued action replays this whole method, so removalEvent's disposed state is checked
        // again at replay time.
        if(isBeingInvoked)
        {
            Logger.DIRECT.w(getClass(), "[" + displayName + "] "
                    + "Deferring callback-addition to self (with '" + removalEvent.__getDisplayName() + "' as removal-event) during invocation assigned @ "
                    + ArrayOps.elementsToStringSeparatedBy(" <-- ", MethodOps.getCallingStackTraceElementStringRange(4, 9)));
            
            pendingPostInvocationActions.add(new Action() {
                @Override public void invoke() { addCallbackRemovedOn(removalEvent, callback); }
            });

            return;
        }
        
        if(this.callbackAssignmentListener != null && !this.callbackAssignmentListener.onBeforeAddedSingle(callback)) return;
        // The removal action is registered only after the veto has passed, so a vetoed callback
        // leaves nothing on removalEvent.
        removalEvent.addCallback(new Action() { @Override public void invoke() { removeCallback(callback); } });
        this.callbackList.add(callback);
        if(this.callbackAssignmentListener != null) this.callbackAssignmentListener.onAfterAddedSingle(callback);
    }
    
    public final void addInvocationListener(final InvocationListener invocationListener)
    {
        if(invocationListener == null) throw new NullArgumentException("arg");
        _assertDisposalNotStarted();
        
        // Queued with addDeferred; onInvoked calls pushChanges at the start of each invocation
        // before it reads the cached listeners.
        this.invocationListeners.addDeferred(invocationListener);
    }
    
    /**
     * Ties the callback to the scope: it is removed when the scope's destroyed event fires. An
     * already destroyed scope is rejected with ArgumentStateException.
     */
    public final @Override void addScopedCallback(final IScopeHolder scopeHolder, final TCallbackDelegate callback)
    {
        if(scopeHolder == null) throw new NullArgumentException("scope");
        if(scopeHolder.__isDestroyed()) throw new ArgumentStateException("scope.__isDestroyed()");
        
        this.addCallbackRemovedOn(scopeHolder.getOnDestroyedEvent(), callback);
    }
    
    public final TSelf clearCallbackAssignmentHandler()
    {
        // Uses the not-ended assertion rather than not-started, so this may still be called while
        // disposal is in progress; it returns self() for chaining.
        this._assertDisposalNotEnded();
        
        this.callbackAssignmentListener = null;
        return self();
    }
    
    public final void clearCallbacks()
    {
        // Does nothing once disposal has started; during an invocation the clear is queued
        // instead.
        if(this.hasDisposalStarted()) return;
        
        if(this.isBeingInvoked)
        {
            this.pendingPostInvocationActions.add(new Action() {
                @Override public void invoke() {  clearCallbacks(); }
            });
            
            return;
        }
        
        // Without a listener the list is emptied and no hooks are called.
        if(this.callbackAssignmentListener == null)
        {
            this.callbackList.clear();
            return;
        }
        
        // The listener is given a copy, so the list passed to both hooks still holds the removed
        // callbacks after callbackList is cleared. If onBeforeRemovedAll returns false, every
        // callback is kept. Both hooks run even when the list is empty.
        ArrayList<TCallbackDelegate> callbacksBeingCleared = new ArrayList<>(this.callbackList);
        if(!this.callbackAssignmentListener.onBeforeRemovedAll(callbacksBeingCleared)) return;
        this.callbackList.clear();
        this.callbackAssignmentListener.onAfterRemovedAll(callbacksBeingCleared);
    }
    
    public final int getCallbackCount()
    {
        // During an invocation this count does not yet reflect queued additions or removals.
        return this.callbackList.size();
    }
    
    public final boolean isBeingInvoked()
    {
        this._assertDisposalNotEnded();
        
        return this.isBeingInvoked;
    }
    
    @Override
    protected final void onDisposed()
    {
        // Mid-invocation, only the flag is set. The finally block in onInvoked calls this method
        // again after clearing isBeingInvoked, and that second call does the cleanup. Queued
        // pending actions are then discarded rather than replayed.
        if(this.isBeingInvoked)
        {
            this.wasDisposedDuringInvocation = true;
            return;
        }
        
        this.callbackList.clear();
        this.pendingPostInvocationActions.clear();
        this.invocationListeners.clearAndPushChanges();
        this.callbackAssignmentListener = null;
        this.handleRemovalOfDisposalCallbackFromParent();
    }
    
    /**
     * invocationArgumentArray goes only to the listeners and the trace log; the handler alone
     * decides what each callback receives.
     */
    protected final void onInvoked(
            final Action1<TCallbackDelegate> callbackInvocationHandler,
            final @Nullable Object... invocationArgumentArray
    ) {
        this._assertDisposalNotStarted();
        
        // Re-entering this same event, for example from one of its own callbacks, throws. Invoking
        // a different event from a callback is allowed and raises EventInfo's depth.
        if(this.isBeingInvoked) throw new InvalidCyclicInvocationException(__formatExceptionMessage(null));
        this.isBeingInvoked = true;
        
        // Taken before any listener runs; both listener kinds receive this count.
        int callbackCount = this.callbackList.size();
        
        // Runs before getCachedElements is read, so listener changes queued through addDeferred or
        // removeDeferred are pushed first.
        this.invocationListeners.pushChanges();
        
        try {
            for(InvocationListener invocationListener : this.invocationListeners.getCachedElements()) invocationListener.onInvocationStarting(callbackCount, invocationArgumentArray);
            GlobalInvocationListener[] globalInvocationListeners = this.cached_globalInvocationListeners.get();
            for(GlobalInvocationListener invocationListener : globalInvocationListeners) invocationListener.onInvocationStarting(this, displayName, callbackCount, invocationArgumentArray);
        }
        catch(Exception e) {
            // A failing start listener clears the flag so the event can be invoked again. No
            // callback has run yet and EventInfo depth has not been raised.
            this.isBeingInvoked = false;
            throw e;
        }
        
        if(log.__isAllowedToLog(LogLevel.TRACE)) log.v(composeInvocationLogMessage(callbackCount, invocationArgumentArray));
        
        // Pushes a depth level starting at index 0. The matching decrement is in the finally
        // block, so depth stays balanced even when a callback throws.
        EventInfo.incrementInvokationDepth();
        
        long invocationEventTag = System.nanoTime();
        
        try {
            for(TCallbackDelegate callback : this.callbackList)
            {
                // Before the k-th callback the top index becomes k, so with three callbacks
                // getCurrentCallbackIndex returns 1, 2 and 3 inside them.
                EventInfo.incrementCallbackIndex();
                
                callbackInvocationHandler.invoke(callback);
            }
        }
        finally {
            invocationEventTag = System.nanoTime();
            
            // Cleared before the replay, so queued addCallback, removeCallback and clearCallbacks
            // calls apply directly instead of being queued again. It is also cleared before
            // onDisposed so that call does the full cleanup.
            this.isBeingInvoked = false;
            EventInfo.decrementInvokationDepth();
            
            if(this.wasDisposedDuringInvocation)
                this.onDisposed();
            else
            {
                try {
                    for(Action action : this.pendingPostInvocationActions) action.invoke();
                }
                catch(RuntimeException e) {
                    // The original exception is kept as the cause; the new message names this
                    // event.
                    throw new RuntimeException(__formatExceptionMessage("Exception thrown upon invocation of an element from 'pendingPostInvocationActions'."), e);
                }
                finally {
                    // The queue is cleared even if a queued action throws; actions after the
                    // failing one are dropped.
                    this.pendingPostInvocationActions.clear();
                }
            }
            
            // End listeners run after the queued changes have been applied, so they see the
            // updated callback list.
            for(InvocationListener invocationListener : this.invocationListeners.getCachedElements()) invocationListener.onInvocationEnded();
            GlobalInvocationListener[] globalInvocationListeners = this.cached_globalInvocationListeners.get();
            for(int i = 0, c = globalInvocationListeners.length; i < c; ++i) globalInvocationListeners[i].onInvocationEnded(this);
        }
    }
    
    /**
     * Null is rejected even after disposal, and after that the method does nothing.
     * ArrayList.remove drops only the first equal entry, so a callback added twice needs two
     * calls. onAfterRemovedSingle runs even if no entry matched.
     */
    public final @Override void removeCallback(final TCallbackDelegate callback)
    {
        if(callback == null) throw new NullArgumentException(__formatExceptionMessage("arg"));
        if(this.hasDisposalStarted()) return;
        
        if(this.isBeingInvoked)
        {
            this.pendingPostInvocationActions.add(new Action() {
                    @Override public void invoke() {  removeCallback(callback); }
                });
            
            return;
        }
        
        if(this.callbackAssignmentListener != null && !this.callbackAssignmentListener.onBeforeRemovedSingle(callback)) return;
        this.callbackList.remove(callback);
        if(this.callbackAssignmentListener != null) this.callbackAssignmentListener.onAfterRemovedSingle(callback);
    }
    
    public final void removeInvocationListener(final InvocationListener invocationListener)
    {
        if(invocationListener == null) throw new NullArgumentException("arg");
        // After disposal has started this does nothing, where addInvocationListener would throw.
        if(this.hasDisposalStarted()) return;
        
        this.invocationListeners.removeDeferred(invocationListener);
    }
    
    private void handleRemovalOfDisposalCallbackFromParent()
    {
        // The stored action runs at most once because the field is nulled right after it is
        // invoked.
        if(this.onRemoveDisposalCallbackFromParent == null) return;
        this.onRemoveDisposalCallbackFromParent.invoke();
        this.onRemoveDisposalCallbackFromParent = null;
        this.displayName.clearNamespace();
    }
    
    /**
     * Replaces any existing listener without warning unless ASSERT_WAS_UNASSIGNED is among the
     * options; in that case an existing listener makes the call throw. Other options are ignored.
     */
    public final TSelf setCallbackAssignmentListener(
            final CallbackAssignmentListener<TCallbackDelegate> instance,
            final AssignmentOption... assignmentOptions
        ) {
        this._assertDisposalNotStarted();
        
        if(instance == null) throw new NullArgumentException(__formatExceptionMessage("instance"));
      
        boolean assertWasUnassigned = false;
        for(AssignmentOption option : assignmentOptions) {
            switch(option) {
                case ASSERT_WAS_UNASSIGNED: assertWasUnassigned = true; break;
                default: break;
            }
        }
        if(assertWasUnassigned && this.callbackAssignmentListener != null) throw new InvalidOperationException(__formatExceptionMessage("assertWasUnassigned && callbackAssignmentListener != null"));
        
        this.callbackAssignmentListener = instance;
        return self();
    }
    
    
    
    
    /**
     * Example: count 3, name X and arguments ("a", 5) give [3 padded] X--->  arg0 = "a"; arg1 =
     * "5".
     */
    private String composeInvocationLogMessage(int callbackCount, @Nullable Object... invocationArgumentArray)
    {
        StringBuilder builder = new StringBuilder();
        
        builder.append('[');
        builder.append(IntOps.toStringWithLeadingSpaces(callbackCount, 2));
        builder.append("] ");
        builder.append(displayName);
        
        // An empty array, as ActionEvent passes, leaves only the count and name.
        for(int a = 0; a < invocationArgumentArray.length; a++) {
            if(a == 0) builder.append("--->  "); else builder.append("; ");
            builder.append("arg"); builder.append(a); builder.append(" = "); builder.append('"'); builder.append(invocationArgumentArray[a]); builder.append('"');
        }
        
        return builder.toString();
    }
}
