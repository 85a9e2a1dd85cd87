package com.misarel.mx.java.eventUtil.keyed;

import com.misarel.mx.java.LazyInitStrictHashtable;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.ScopeParentableObject;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IEvent;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.interfaces.IScopeableEvent;

/**
 * Base of events that maintain independent (inter-key) callback bindings for keys of type <code>TKey</code>
 * <p>
 * Each key is lazily bound to its own event of type <code>TEvent</code>, created by
 * {@link #instantiateNewEventInstance(Object)}.
 * </p>
 */

public abstract class KeyedActionEventImplBase  <   TKey,
                                                    TCallback,
                                                    TEvent extends ScopeParentableObject & IScopeableEvent<TCallback>,
                                                    TSelf extends KeyedActionEventImplBase
                                                >
        extends ScopeParentableObject<TSelf>
        implements IKeyedEvent<TKey, TCallback>
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Fields & Backing Properties]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    private final LazyInitStrictHashtable   < TKey,
                                            TEvent
                                            >
            keyedEventBindings = new LazyInitStrictHashtable<TKey, TEvent>()
        {
        /*[-------------------------------------------------------------------------------------------------]*/
        /*[                                     Method - Overrides]*/
        /*[-------------------------------------------------------------------------------------------------]*/
        @Override
        protected TEvent onInitializeFromKey(TKey key)
        {
            // Called on the first get for a key, so an event exists only for keys that have been
            // subscribed to.
            TEvent newEvent = instantiateNewEventInstance(key);
    
            // The child event shares this object's namespace and current log policy, so its log
            // output matches its owner.
            newEvent.setNamespace(displayName);
            newEvent.setLoggerPolicy(log.__getPolicy());
            return newEvent;
        }
    
        // Clearing the table disposes every per-key event, which is how onDisposed releases their
        // callbacks.
        @Override
        protected void onValueCleared(TEvent value)
        {
            value.dispose();
        }
    
        // Null keys are refused here as well as in the public methods, so the table never holds a
        // null key.
        @Override
        protected boolean canInitializeFromKey(TKey key)
        {
            return key != null;
        }
        };
    
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Method - Public Interface - Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public KeyedActionEventImplBase()/*-------------------------------------------------------------------*/
    {
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Methods - Private]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    private void onBeforeInvokeForKey(TKey key)/*---------------------------------------------------------*/
    {
        // Shared pre-invoke check: fails after disposal has started and on a null key.
        _assertDisposalNotStarted();
        
        if (key == null)
            throw new NullArgumentException("key");
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Methods - Public Interface - Callback Bindings]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    /**
     * Adds the given callback to the callback collection under the provided key.
     * <p>
     * @see NullArgumentException : key is a {@code null} reference
     * </p>
     * <p>
     * @see NullArgumentException : provided callback is a {@code null} reference
     * </p>
     */
    @Override
    public void addCallback(TKey key, TCallback callback)
    {
        // Adding after disposal has started is refused, since cleared events would not be disposed
        // again.
        _assertDisposalNotStarted();
        
        if (key == null)
            throw new NullArgumentException("key");
        if (callback == null)
            throw new NullArgumentException("callback");
        
        // get creates and configures the key's event on first use.
        keyedEventBindings.get(key).addCallback(callback);
    }
    
    /**
     * Adds the given callback under the provided key, to be removed when the removal event is raised.
     */
    @Override
    public void addCallbackRemovedOn(   IEvent<Action> removalEvent,
                                        TKey key,
                                        TCallback callback)
    {
        _assertDisposalNotStarted();
        
        if (removalEvent == null)
            throw new NullArgumentException("removalEvent");
        if (key == null)
            throw new NullArgumentException("key");
        if (callback == null)
            throw new NullArgumentException("callback");
        
        // Removal on the removal event is delegated to the per-key event; this object only routes
        // by key.
        keyedEventBindings.get(key).addCallbackRemovedOn(removalEvent, callback);
    }
    
    /**
     * Adds a scoped reference to the given callback function under the provided key.
     * <p>
     * @see NullArgumentException : scope is a {@code null} reference
     * </p>
     * <p>
     * @see NullArgumentException : key is a {@code null} reference
     * </p>
     * <p>
     * @see NullArgumentException : provided callback is a {@code null} reference
     * </p>
     */
    @Override
    public void addScopedCallback(IScopeHolder scope, TKey key, TCallback callback)
    {
        _assertDisposalNotStarted();
        
        if (scope == null)
            throw new NullArgumentException("scope");
        
        if (key == null)
            throw new NullArgumentException("key");
        if (callback == null)
            throw new NullArgumentException("callback");
    
        // The scope is handed to the per-key event, which owns the scoped binding.
        keyedEventBindings.get(key).addScopedCallback(scope, callback);
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Methods - Protected Sealed Interface]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    final protected TEvent getEventForKey(TKey key)
    {
        _assertDisposalNotStarted();
        
        // Refuses to create an event implicitly; callers must check isEventDeclaredForKey first,
        // as the invoke methods do.
        if (!isEventDeclaredForKey(key))
            throw new InvalidOperationException("!isEventDeclaredForKey(key)");
        
        // Safe from lazy creation here because the key is already known to be present.
        return keyedEventBindings.get(key);
    }
    /*[-------------------------------------------------------------------------------------------------]*/
    final protected boolean isEventDeclaredForKey(TKey key)
    {
        _assertDisposalNotStarted();
        
        if (key == null)
            throw new NullArgumentException("key");
        
        // containsKey does not trigger lazy creation, so asking about a key leaves the table
        // unchanged.
        return keyedEventBindings.containsKey(key);
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Method - Abstract Declaration]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    protected abstract TEvent instantiateNewEventInstance(TKey key);
    
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Method - Overrides]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    @Override
    final protected void onDisposed()
    {
        // Disposes every per-key event through onValueCleared.
        keyedEventBindings.clearAll();
    }
    
    @Override
    protected void onLoggerDisabled()
    {
        // Early return avoids re-walking all child events when logging is already off.
        if (log.__getPolicy() == LogPolicy.DISALLOW_ALL)
            return;
        log.setPolicy(LogPolicy.DISALLOW_ALL);
        
        // Reaches past the lazy wrapper to the stored values so that no new events are created
        // while iterating.
        for (TEvent event : keyedEventBindings.__getInternalInstance().__getValues())
            event.setLoggerPolicy(LogPolicy.DISALLOW_ALL);
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Method - Public Interface - Callback Removal]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    /**
     * Removes the given callback from the event bound to the provided key.
     * <p>Does nothing if disposal has started or no event is bound to the key.</p>
     * <p>
     * @see NullArgumentException : key is a {@code null} reference
     * </p>
     * <p>
     * @see NullArgumentException : provided callback is a {@code null} reference
     * </p>
     *
     * @param key      the key, under which the given callback is stored
     * @param callback the callback function to be removed
     */
    @Override
    public void removeCallback(TKey key, TCallback callback)
    {
        // Arguments are validated before the disposal check, so null still throws even after
        // disposal.
        if (key      == null)
            throw new NullArgumentException("key");
        if (callback == null)
            throw new NullArgumentException("callback");
        
        // Unlike the add methods, removal after disposal is silently ignored, so teardown code may
        // call it freely.
        if (hasDisposalStarted())
            return;
        
        // Avoids get, which would create an empty event just to remove nothing from it.
        if (!keyedEventBindings.containsKey(key))
            return;
        
        keyedEventBindings.get(key).removeCallback(callback);
    }
}
