package com.misarel.sdk.core.engine;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.androidlib.rest.RestExchange;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkRegistration;
import com.misarel.sdk.core.server.SdkServerConfiguration;
import com.misarel.sdk.core.server.ServerList;

import org.springframework.http.HttpMethod;

/**
 * Registers the SDK with the master server: the partner and SDK keys go out, the server
 * configuration comes back. The outcome is stored as the SdkRegistration property, which the
 * observers of registerSdk receive.
 */
public final class SdkRegistrationProcessor {

	/** The keys sent to the master server. */
	static class RegistrationRequest implements RestObject {
		@JsonProperty
		@Loggable
		final String partnerKey;
		@JsonProperty
		final String sdkKey;

		RegistrationRequest(String partnerKey, String sdkKey) {
			this.partnerKey = partnerKey;
			this.sdkKey = sdkKey;
		}
	}

	private SdkRegistrationProcessor() {
	}

	public static void initiateRegistration(final String partnerKey, final String sdkKey) {
		new RestExchange<RegistrationRequest, SdkServerConfiguration>(SdkServerConfiguration.class)
				.setUrl(ServerList.MASTER_SERVER)
				.addPath("/register")
				.setHttpMethod(HttpMethod.POST)
				.setRequestBody(new RegistrationRequest(partnerKey, sdkKey))
				.setGuestAuthentication()
				.setCallback(exchange -> {
					if (exchange.isSuccessful()) {
						storeRegistration(exchange.getResponseBody(), partnerKey, sdkKey);
					} else {
						Sdk.conf().setProperty(SdkRegistration.class,
								new SdkRegistration(RestExchange.State.getServiceFailure(exchange)));
					}
				})
				.execute();
	}

	/** Stores what a successful registration leaves: the server list and the SdkRegistration property. */
	public static void storeRegistration(SdkServerConfiguration configuration, String partnerKey, String sdkKey) {
		ServerList.get().setConfiguration(configuration);
		Sdk.conf().setProperty(SdkRegistration.class, new SdkRegistration(configuration.getId(), sdkKey,
				partnerKey, configuration.getPartnerName(), configuration.getRegistrationId()));
	}
}
