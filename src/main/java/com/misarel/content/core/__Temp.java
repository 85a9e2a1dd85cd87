/*
 * On late init, subscribes to network connectivity changes and sends each change over the IPC
 * dispatcher as a generic message event; fillConnectionStateChangeEvent sets such a message's
 * type, a header from NetworkState's display name, and a body saying whether connection was
 * acquired or lost.
 */
package com.misarel.content.core;

import com.misarel.content.core.appUtil.NetworkState;
import com.misarel.lockscreen.core.processPersistence.LockScreenModule;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;
import com.misarel.sdk.androidlib.ipc.events.MisarelAppMonitorEventType;

final class __Temp {
	@InvokeOnInit.Late
	private static void onInit() {
		NetworkState.HasConnection.addOnChangedEventCallback(hasConnection->LockScreenModule.getMisarelIpcDispatcher().dispatchMessageEvent(new GenericMessageInitializer(hasConnection)));
	}

	static void fillConnectionStateChangeEvent(Boolean hasConnection, GenericMessageEvent msg) {
		msg.setType(MisarelAppMonitorEventType.NETWORK_CONNECTION_STATE_CHANGE);
		msg.setMessageHeaderFromDisplayNameOf(NetworkState.class);
		// true gives "Acquired connection." and false gives "Lost connection."
		msg.setMessageBody((hasConnection ? "Acquired" : "Lost") + " connection.");
	}
}
