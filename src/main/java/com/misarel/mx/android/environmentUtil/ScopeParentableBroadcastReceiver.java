/*
 * Ties an Android BroadcastReceiver to the lifetime of a scope-owned object. The constructor
 * registers an internal receiver that forwards to the abstract onReceive, and it adds a
 * destroyed-event callback that unregisters that receiver. constructNew returns a staged builder
 * whose interfaces each return the next stage, so the compiler enforces the call order: optional
 * scope or associated class, optional display name, then context wrapper, intent filter and
 * callback, and finally instantiate. The builder produces anonymous subclasses that delegate
 * onReceive to the stored callback.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;

import com.misarel.mx.android.IntentFilterOps;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

public abstract class ScopeParentableBroadcastReceiver extends OwnableScopeObject {
	/* === Ctor: === */
	public ScopeParentableBroadcastReceiver(final ContextWrapper activity, IntentFilter intentFilter) {
		this(activity, intentFilter, null);
	} // ctor
	
	protected ScopeParentableBroadcastReceiver(final ContextWrapper activity, IntentFilter intentFilter, @Nullable String broadcastPermission) {
		// The anonymous receiver keeps a reference to this outer object and forwards every
		// delivery to the subclass's onReceive.
		final BroadcastReceiver internalReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				_Log.d("(internalReceiver).onReceive(...)");
				ScopeParentableBroadcastReceiver.this.onReceive(context, intent);
			} // onReceive(...)
		};

		// Unregistration uses the same wrapper and receiver instance that registration uses, so
		// destroying the scope object stops further deliveries.
		getOnDestroyedEvent().addCallback(new Action() {
			@Override
			public void invoke() {
				_Log.v("Unregistered.");
				activity.unregisterReceiver(internalReceiver);
			} // invoke(...)
		});

		_Log.v("Registered.");
		// A null scheduler makes Android deliver broadcasts on the main thread. A null permission,
		// which the public constructor passes, places no requirement on senders.
		activity.registerReceiver(internalReceiver, intentFilter, broadcastPermission, null);
	} // ctor
	/* ============= */
	
	/* === Events: === */
	protected abstract void onReceive(Context context, Intent intent);
	/* === */
	
	/* === Statics: === */
	public static IDefScope constructNew() {
		// The first stage is IDefScope. Because each stage interface extends the next, the
		// optional steps can be skipped.
		return new Builder();
	} // constructNew(...)
	/* === */
	
	/* === Interface: === */
	public interface IDefScope extends IDefAssociatedClass {
		/**
		 * Returns IDefDisplayName, so once a scope is set the associated-class stage is skipped.
		 */
		IDefDisplayName setScope(IScopeHolder parent);
	} // interface
	
	public interface IDefAssociatedClass extends IDefDisplayName {
		IDefDisplayName setAssociatedClass(Class clazz);
	} // interface
	
	public interface IDefDisplayName extends IDefContextWrapper {
		IDefContextWrapper setDisplayName(String displayName);
	} // interface
	
	public interface IDefContextWrapper {
		IDefIntentFilter setContextWrapper(ContextWrapper activity);
	} // interface
	
	public interface IDefIntentFilter {
		IDefCallback setIntentFilter(IntentFilter intentFilter);
		IDefCallback setIntentFilterAction(String action);
	} // interface
	
	public interface IDefCallback {
		IInstantiateable setCallback(Action2<Context, Intent> receiverWork);
		IInstantiateable setCallback(Action action);
	} // interface
	
	public interface IInstantiateable {
		ScopeParentableBroadcastReceiver instantiate();
	} // interface
	/* === */
	
	/* === Internal types: === */
	private static final class Builder implements IDefScope, IDefAssociatedClass, IDefDisplayName, IDefContextWrapper, IDefIntentFilter, IDefCallback, IInstantiateable {
		@Nullable private Class associatedClass;
		@Nullable private String displayName;
		/**
		 * The typed stages make sure contextWrapper, intentFilter and callback are set before
		 * instantiate can be reached.
		 */
		private ContextWrapper contextWrapper;
		private IntentFilter intentFilter;
		private Action2<Context, Intent> callback; // (No need for support for 'Action'-only as the two are mutually exclusive.)
		@Nullable private IScopeHolder scope;

		@Override
		public IDefDisplayName setAssociatedClass(Class associatedClass) {
			if (associatedClass == null) throw new NullArgumentException();
			
			this.associatedClass = associatedClass;
			return this;
		} // setAssociatedClass(...)
		
		@Override
		public IInstantiateable setCallback(final Action action) {
			// Adapts a no-argument Action by ignoring the context and intent it is given.
			return setCallback(new Action2<Context, Intent>() {
				@Override
				public void invoke(Context context, Intent intent) {
					action.invoke();
				} // invoke(...)
			});
		} // setCallback(...)
		
		@Override
		public IInstantiateable setCallback(Action2<Context, Intent> callback) {
			if (callback == null) throw new NullArgumentException();
			this.callback = callback;
			return this;
		} // setCallback(...)
		
		@Override
		public IDefIntentFilter setContextWrapper(ContextWrapper contextWrapper) {
			if (contextWrapper == null) throw new NullArgumentException();
			this.contextWrapper = contextWrapper;
			return this;
		} // setContextWrapper(...)
		
		@Override
		public IDefContextWrapper setDisplayName(String displayName) {
			if (displayName == null) throw new NullArgumentException();
			this.displayName = displayName;
			return this;
		} // setDisplayName(...)
		
		@Override
		public IDefCallback setIntentFilterAction(String action) {
			// Builds a filter that holds only this one action.
			return setIntentFilter(IntentFilterOps.newWithActions(action));
		} // setIntentFilterAction(...)
		
		@Override
		public IDefCallback setIntentFilter(IntentFilter intentFilter) {
			if (intentFilter == null) throw new NullArgumentException();
			this.intentFilter = intentFilter;
			return this;
		} // setIntentFilter(...)
		
		@Override
		public IDefDisplayName setScope(IScopeHolder scope) {
			if (scope == null) throw new NullArgumentException();
			this.scope = scope;
			return this;
		} // setScope(...)
		
		@Override
		public ScopeParentableBroadcastReceiver instantiate() {
			// Uses the two-argument constructor, so no broadcast permission is required.
			// Registration happens inside that constructor. The callback reference is copied into
			// the instance, so later changes to this builder do not affect receivers it has
			// already made.
			ScopeParentableBroadcastReceiver o = new ScopeParentableBroadcastReceiver(contextWrapper, intentFilter) {
				final Action2<Context, Intent> callback = Builder.this.callback;
				
				@Override
				protected void onReceive(Context context, Intent intent) {
					callback.invoke(context, intent);
				} // onReceive(...)
			};
			
			// The parent is attached only after registration, and only if a scope was given.
			if (scope != null) o.setParent(scope);
			
			if (displayName != null)
			{
				// For example, associated class Foo with display name "sms" gives Foo's composed
				// name + " -> sms". Foo with no name gives Foo's name + " -> (unnamed " + this
				// class's composed name + ")". With neither set, DisplayName is left unchanged.
				o.DisplayName.setValue(
					(associatedClass != null ? ClassOps.composeDisplayNameFor(associatedClass) + " -> " : "")
					+ displayName);
			}
			else if (associatedClass != null)
			{
				o.DisplayName.setValue(
					ClassOps.composeDisplayNameFor(associatedClass) + " -> " +
					"(unnamed " + ClassOps.composeDisplayNameFor(ScopeParentableBroadcastReceiver.class) + ")");
			} // if//
			
			return o;
		} // instantiate(...)
	} // class
	/* === */
} // class
