package com.misarel.mx.android;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.misarel.mx.java.Property;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.markerAnnotations.PendingTests;
import com.misarel.mx.java.time.TimeSpan;

/**
 * Shared main-thread Handler plus shortcuts for posting actions to it, immediately, after a delay
 * or tied to a scope's lifetime.
 */
@SuppressWarnings("unused")
public final class HandlerOps
{
	// <editor-fold defaultstate="collapsed" desc="Constructors">
	private HandlerOps()
	{
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Properties">
	public static final Handler MainUI = new Handler(Looper.getMainLooper());
	
	/**
	 * Same instance as MainUI, so posts and removals through either name reach the same queue.
	 */
	@Deprecated
	public static final Handler MAIN_UI = MainUI;
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Methods">
	
	/**
	 * Invokes (via {@link #postToMain(Runnable)}) the given {@link Action} on the main thread. Useful
	 * for asynchronizing immediate actions e.g. lambda scoping trick maneuvers for mutables/nullables.
	 * @param delegate An action to be invoked via the main thread.
	 */
	public static void invokeOnMainThread(Action delegate)
	{
		// Always posted, even when already on the main thread, so the action runs after the
		// current message finishes rather than inline.
		postToMain(new Runnable()
		{
			@Override
			public void run()
			{
				delegate.invoke();
			}
		});
	}
	
	/**
	 * Invokes (via {@link #postToMain(Runnable)}) the given {@link Action} on the main thread after
	 * the specified TimeSpan elapses.
	 * @param delay The timeout to be honored.
	 * @param delegate An action to be invoked via the main thread.
	 */
	public static void invokeOnMainThreadAfter(TimeSpan delay, Action delegate)
	{
		postToMainAfter(delay, new Runnable() {
			@Override public void run() {
				delegate.invoke();
			}
		});
	}
	
	/**
	 * Invokes the given delegate immediately if on the main thread, otherwise posts to the main thread.
	 * @param delegate An action to be invoked.
	 */
	public static void invokeOnMainThreadImmediate(Action delegate)
	{
		// Checked before the thread test so a null delegate fails on every thread, not later when
		// the posted message runs.
		if (delegate == null)
			throw new NullArgumentException("delegate");
		
		// On the main thread the action runs synchronously before this method returns; elsewhere
		// it only runs once the main looper reaches it.
		if (AndroidThreadOps.isOnMain())
			delegate.invoke();
		
		else
			postToMain(delegate.toRunnable());
	}
	
	/**
	 * Invokes the given {@link Action} on the main thread {@link Handler} as long as
	 * this {@link IScopeHolder}'s scope still holds. Must be called on the main thread.
	 * @param scope The {@link IScopeHolder} holding up the method call.
	 * @param callback The callback to be called on the main thread.
	 */
	@PendingTests
	public static void invokeScopedOnMainThread(final IScopeHolder scope, final Action callback)
	{
		invokeScopedOnMainThread(scope, null, callback);
	}
	
	/**
	 * Invokes the given {@link Action} on the main thread {@link Handler} after the given delay
	 * as long as this {@link IScopeHolder}'s scope still holds. Must be called on the main thread.
	 * @param scope The {@link IScopeHolder} holding up the method call.
	 * @param delay The delay to be honored before invoking the callback.
	 * @param callback The callback to be called on the main thread.
	 */
	@PendingTests
	public static void invokeScopedOnMainThreadAfterDelay(IScopeHolder scope, TimeSpan delay, Action callback)
	{
		// A null delay is reserved by the private overload to mean "post without delay", so it is
		// rejected here.
		if (delay == null)
			throw new NullArgumentException("delay");
		
		invokeScopedOnMainThread(scope, delay, callback);
	}
	
	/**
	 * A nice shortcut for posting to the main thread without having to
	 * write 'new Handler(Looper.getMainLooper())...'.
	 * @param delegate The Runnable to be processed on the main thread ASAP.
	 */
	public static void postToMain(final Runnable delegate)
	{
		MAIN_UI.post(delegate);
	}
	
	/**
	 * A nice shortcut for posting to the main thread delayed without
	 * having to write 'new Handler(Looper.getMainLooper())...'.
	 * @param delegate The Runnable to be processed on the main thread after the specified TimeSpan.
	 */
	public static void postToMainAfter(TimeSpan delay, final Runnable delegate)
	{
		// The delay is converted to milliseconds because postDelayed takes a millisecond count; a
		// null delay throws here.
		MAIN_UI.postDelayed(delegate, delay.toLong(TimeUnit.MILLISECONDS));
	}
	
	/**
	 * A nice shortcut for posting to the front of the main thread's queue without having to
	 * write 'new Handler(Looper.getMainLooper())...'.
	 * @param delegate The Runnable to be processed on the main thread ASAP.
	 */
	public static void postToMainAtFrontOfQueue(final Runnable delegate)
	{
		MAIN_UI.postAtFrontOfQueue(delegate);
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Private helpers">
	static void onScopedPostDestroyed(final Property<Boolean> isDestroyed, final Property<Action> onDestroyed, final Runnable syncAction)
	{
		isDestroyed.set(true);
		onDestroyed.set(null);
		// Removing the post keeps syncAction from running after destruction; the isDestroyed
		// check in syncAction covers a run that is already dequeued.
		MAIN_UI.removeCallbacks(syncAction);
	}
	
	@PendingTests
	private static void invokeScopedOnMainThread(
			final IScopeHolder scope, @Nullable final TimeSpan delay, final Action callback)
	{
		// The destroyed flag and the scope's callback list are touched without locks, so
		// registering and running must both happen on the main thread.
		if (!AndroidThreadOps.isOnMain())
			throw new InvalidOperationException("May only be called on the main thread.");
		
		final Property<Boolean> isDestroyed = Property.newNonNullable(false);
		final Property<Action> onDestroyed = Property.newNullable();
		
		/// The callback is skipped once the scope has been destroyed.
		final Runnable syncAction = () ->
		{
			if (isDestroyed.get())
				return;
			
			// Once the callback is about to run, the destroy hook is detached so the scope no
			// longer holds it.
			scope.getScope().getOnDestroyedEvent().removeCallback(onDestroyed.get());
			onDestroyed.set(null);
			callback.invoke();
		};
		
		/// On scope destruction: mark as destroyed and drop the pending post.
		onDestroyed.set(new PropertySyncAction(isDestroyed, onDestroyed, syncAction));
		
		// The hook is registered before posting so a destruction that happens before the post runs
		// is always seen.
		scope.getScope().getOnDestroyedEvent().addCallback(onDestroyed.get());
		
		if (delay != null)
		{
			MAIN_UI.postDelayed(syncAction,
					delay.toLong(TimeUnit.MILLISECONDS));
		}
		else MAIN_UI.post(syncAction);
	}
	// </editor-fold>
}
