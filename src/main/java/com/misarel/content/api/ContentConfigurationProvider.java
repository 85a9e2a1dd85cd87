/*
 * Looks up the configuration service through the SDK service registry and replaces any exception
 * from that lookup with an SdkRuntimeException carrying a fixed message.
 */
package com.misarel.content.api;

import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.exceptions.SdkRuntimeException;

public final class ContentConfigurationProvider {
	public static ContentConfiguration getContentConfiguration() {
		try { return Sdk.service().getService(ContentConfiguration.class); }
		catch (Exception exc) { throw new SdkRuntimeException("Cannot create ContentConfiguration - please inform support"); }
	}
}
