/*
 * Merges a broadcast-based and a display-manager-based display-state notifier, both parented to
 * this object, into a single on/off value. A change reported by either child makes this object
 * re-evaluate, and its own listener hears only when the merged value flips.
 */
package com.misarel.mx.android.environmentUtil;

import android.annotation.TargetApi;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.Nullable;

@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
public final class MixedMethodDisplayStateNotifier
	extends DisplayStateNotifier
{
	public static final int MIN_API_LEVEL = 20;
	
	//--- Fields:
	
	private final BroadcastBasedDisplayStateNotifier broadcastBasedComponent;
	
	private final DisplayManagerBasedDisplayStateNotifier displayManagerBasedComponent;
	
	//--- Constructors:
	
	public MixedMethodDisplayStateNotifier(
		final ContextWrapper _context,
		final Handler _notificationHandler,
		@Nullable final Integer displayIdOverride)
	{
		this.broadcastBasedComponent = new BroadcastBasedDisplayStateNotifier(_context);
		this.broadcastBasedComponent.setParent(this);
		this.broadcastBasedComponent.DisplayName.setValue("Broadcast-Based Component");
			// Only onChange is overridden, because re-evaluation is the same whichever direction
			// the child moved.
			this.broadcastBasedComponent.setChangeListener(new ChangeListener() {
				@Override public void onChange() {
					MixedMethodDisplayStateNotifier.this.handleIsTurnedOnStateChange();
				}
			});
		
		this.displayManagerBasedComponent = new DisplayManagerBasedDisplayStateNotifier(_context,_notificationHandler,displayIdOverride);
		this.displayManagerBasedComponent.setParent(this);
		this.displayManagerBasedComponent.DisplayName.setValue("Display Manager-Based Component");
		
			this.displayManagerBasedComponent.setChangeListener(new ChangeListener() {
				@Override public void onChange() {
					MixedMethodDisplayStateNotifier.this.handleIsTurnedOnStateChange();
				}
			});
		
		// Fills the cached value at once, so isTurnedOn works right after construction.
		this.handleIsTurnedOnStateChange();
	}
	
	//--- Methods:
	
	@Override
	protected boolean evaluateWhetherIsTurnedOn() {
		final boolean broadcastBased = this.broadcastBasedComponent.isTurnedOn();
		final boolean dmBased = this.displayManagerBasedComponent.isTurnedOn();
		
		// In every case this yields the display-manager value. When both agree, the OR equals it,
		// so true/true gives true. When they differ it is returned directly, so broadcast true and
		// display-manager false gives false.
		return broadcastBased == dmBased
			? broadcastBased || dmBased
			: dmBased;
	}
	
}
