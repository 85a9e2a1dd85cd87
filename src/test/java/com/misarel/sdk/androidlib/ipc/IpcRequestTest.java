/*
 * Sends a request broadcast that carries a wrong IPC key through the app's own receiver, and
 * checks that a registered listener never gets it. The listener only collects requests. The
 * request is built, serialized into a broadcast intent under the common intent key, and sent. The
 * test then waits for the receiver's refusal log line and settles before it asserts.
 */
package com.misarel.sdk.androidlib.ipc;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.misarel.lockscreen.core.processPersistence.LockScreenModule;
import com.misarel.sdk.androidlib.ipc.components.IMisarelIpcListener;
import com.misarel.sdk.androidlib.ipc.requests.MisarelIpcRequest;
import com.misarel.sdk.androidlib.ipc.requests.MisarelIpcRequestType;
import com.misarel.sdk.androidlib.ipc.requests.MisarelIpcResponse;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Requests from the monitor app reach the app's listeners only with the right IPC key (a BCrypt check). */
@RunWith(MeoAppTestRunner.class)
public class IpcRequestTest {

	@Test
	public void requestWithAWrongKeyIsRefused() {
		List<MisarelIpcRequest> delivered = new ArrayList<>();
		// The listener is attached to the receiver that the lock screen module exposes. Only
		// onRequestReceived records anything, so a refused request leaves delivered empty.
		LockScreenModule.getMisarelIpcReceiver().addListener(new IMisarelIpcListener() {
			@Override
			public void onRequestReceived(MisarelIpcRequest request) {
				delivered.add(request);
			}

			@Override
			public void onResponseReceived(MisarelIpcResponse response) {
			}
		});

		Intent broadcast = new Intent("com.misarel.androidCommon.GENERIC_REQUEST_BROADCAST_ACTION");
		new MisarelIpcRequest()
				.setType(MisarelIpcRequestType.APP_STATE_INFO)
				.setIpcKey(MisarelIpcKey.withValue("not-the-monitor-key"))
				.setResponseReturnAddressPackageName("com.misarel.androidAppMonitor")
				.serializeInto(broadcast, MisarelIpcRequest.COMMON_INTENT_KEY);
		RuntimeEnvironment.getApplication().sendBroadcast(broadcast);

		// Waiting for the refusal log makes the check run after the receiver has handled the
		// broadcast. Without it, an empty list could only mean the broadcast had not been
		// processed yet.
		SdkTestSupport.waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("attached IPC key is invalid")));
		SdkTestSupport.settle();
		assertTrue(delivered.isEmpty());
	}
}
