package com.misarel.sdk.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkRegistration;
import com.misarel.sdk.core.properties.SdkConfigurationData;
import com.misarel.sdk.javalib.data.DataObserver;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** The configuration and property store: set, observe, persist and read back after a restart. */
@RunWith(MeoAppTestRunner.class)
public class SdkConfigurationTest {

	@Test
	public void persistentPropertyIsObservedAndReadBackAfterRestart() {
		SdkTestSupport.settle();
		List<String> seen = new ArrayList<>();
		Sdk.conf().addObserver(SdkRegistration.class, new DataObserver<SdkRegistration>() {
			@Override
			public void update(SdkRegistration registration) {
				seen.add(registration.getPartnerName());
			}
		});

		Sdk.conf().setProperty(SdkRegistration.class, new SdkRegistration(7, "sdk-key", "partner-key", "Partner", 70));
		// The background service performs the database write that the restarted store reads back.
		SdkTestSupport.runBackgroundService();

		// the observer had the value at once (a refused registration has no partner), then the new one
		assertEquals(2, seen.size());
		assertEquals("Partner", seen.get(1));
		// a new store (the next process start) reads it back from the database
		SdkConfigurationData restarted = new SdkConfigurationData();
		restarted.loadPersistent();
		SdkRegistration readBack = (SdkRegistration) restarted.getProperty(SdkRegistration.class);
		assertTrue(readBack.isValid("partner-key", "sdk-key"));
		assertEquals(Integer.valueOf(70), readBack.getRegistrationId());
	}

	@Test
	public void observersAreToldAgainOnRequestAndNotAfterRemoval() {
		List<Integer> seen = new ArrayList<>();
		DataObserver<Integer> observer = new DataObserver<Integer>() {
			@Override
			public void update(Integer value) {
				seen.add(value);
			}
		};
		// Adding an observer delivers the default 1 at once.
		Sdk.conf().setDefault("test.count", 1).addObserver("test.count", observer);
		Sdk.conf().setProperty("test.count", 1);     // no change, no notice
		Sdk.conf().notifyObservers("test.count");    // a notice without a change
		Sdk.conf().setProperty("test.count", 2);
		observer.remove();
		Sdk.conf().setProperty("test.count", 3);

		// Notices: 1 on adding, 1 from notifyObservers, 2 from the change; nothing after removal,
		// so 3 never appears.
		assertEquals(List.of(1, 1, 2), seen);
	}
}
