/*
 * A notification listener service that keeps a process-wide snapshot of the active status-bar
 * notifications and republishes each post and removal as a static event. Every callback refreshes
 * the snapshot first, then raises the matching event on the main thread. The static initialisers
 * also wire both events to raise Changed, so a Changed subscriber hears of either kind. All state
 * is static and shared by every instance and reader, and the snapshot stays null until the
 * listener first connects.
 */
package com.misarel.mx.android.environmentUtil;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.annotation.Nullable;

import com.misarel.mx.android.HandlerOps;
import com.misarel.mx.java.ArrayOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.interfaces.IActionEvent1;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class NotificationsProperty
	extends NotificationListenerService
{
	//--- Events:
	
	public static final ActionEvent
		Changed = new ActionEvent()
			.setStaticNamespace(NotificationsProperty.class)
			.setDisplayName("Changed");
	
	/**
	 * The private field is the one invoked, while the public field exposes it through the
	 * IActionEvent1 interface.
	 */
	private static final ActionEvent1<StatusBarNotification>
		onStatusBarNotificationPosted = new ActionEvent1<>();
	public static final IActionEvent1<StatusBarNotification>
		StatusBarNotificationPosted = onStatusBarNotificationPosted.setStaticNamespace(NotificationsProperty.class).setDisplayName("StatusBarNotificationPosted");
	
		static {
			// Static initialisers run in text order, so this block must follow the field it uses.
			// The posted notification is dropped and Changed fires without arguments.
			NotificationsProperty.StatusBarNotificationPosted.addCallback(new Action1<StatusBarNotification>() { public void invoke(final StatusBarNotification arg) { NotificationsProperty.Changed.invoke(); } });
		}
	
	private static final ActionEvent1<StatusBarNotification>
		onStatusBarNotificationRemoved;
	public static final IActionEvent1<StatusBarNotification>
		StatusBarNotificationRemoved;
		static {
			// Assigned inside the block so the callback below is added only after both fields
			// exist.
			onStatusBarNotificationRemoved = new ActionEvent1<>();
			StatusBarNotificationRemoved = NotificationsProperty.onStatusBarNotificationRemoved.setStaticNamespace(NotificationsProperty.class).setDisplayName("StatusBarNotificationRemoved");
			NotificationsProperty.StatusBarNotificationRemoved.addCallback(new Action1<StatusBarNotification>() { public void invoke(final StatusBarNotification arg) { NotificationsProperty.Changed.invoke(); } });
		}
	
	//--- Fields:
	
	private static @Nullable StatusBarNotification[]
		lastKnownStatusBarNotificationSet;
	
	//--- Methods:
	
	//region Constructors as Aspects:
	
	public NotificationsProperty() { super(); }
	
	//endregion
	
	@Nullable
	public static StatusBarNotification[] getLastKnownStatusBarNotificationSet() {
		// Reads the field once, so the null check and the copy use the same array even if a
		// callback replaces it meanwhile.
		final StatusBarNotification[] lastKnownSet = NotificationsProperty.lastKnownStatusBarNotificationSet;
		return lastKnownSet != null
			? ArrayOps.copyOf(lastKnownSet)
			: null;
	}
	
	@Override
	public void onListenerConnected() {
		super.onListenerConnected();
		
		// Seeds the snapshot on connect, so the getter returns data before the first post or
		// removal.
		NotificationsProperty.lastKnownStatusBarNotificationSet
			= this.getActiveNotifications();
	}
	
	@Override
	public void onNotificationPosted(final StatusBarNotification sbn) {
		// The snapshot is refreshed before the event is queued, so by the time main-thread
		// subscribers run, the getter already reflects this post.
		NotificationsProperty.lastKnownStatusBarNotificationSet
			= this.getActiveNotifications();
		
		// Delivery is moved to the main thread; sbn is final so the runnable can capture it.
		HandlerOps.invokeOnMainThread(new Action() { public void invoke() {
			NotificationsProperty.onStatusBarNotificationPosted.invoke(sbn);
			
		} });
	}
	
	@Override
	public void onNotificationRemoved(final StatusBarNotification sbn) {
		// Refreshed before queuing, the same as for posts, so subscribers see a set that no longer
		// holds the removed notification.
		NotificationsProperty.lastKnownStatusBarNotificationSet 
			= this.getActiveNotifications();
		
		HandlerOps.invokeOnMainThread(new Action() { public void invoke() {
			NotificationsProperty.onStatusBarNotificationRemoved.invoke(sbn);
			
		} });
	}
	
}
