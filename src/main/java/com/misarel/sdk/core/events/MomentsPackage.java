/*
 * Bundles sessions for upload to the /user endpoint as a JSON POST, with the server time and clock
 * offset taken at construction. Only moments, offset and timestamp are serialized. firstMomentId
 * and lastMomentId stay local, recording which stored moments the package covers, and response
 * holds the body of a successful uploadMoments. uploadMoments checks the exchange result right
 * after execute and returns it as a boolean. uploadNow adds the adHoc parameter and reports
 * through a callback.
 */
package com.misarel.sdk.core.events;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.apm.LogLevel;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.androidlib.rest.RestExchange;
import com.misarel.sdk.androidlib.rest.SimpleCallback;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkProperties;
import com.misarel.sdk.api.SdkTime;
import com.misarel.sdk.api.events.TelemetryConfig;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpMethod;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE,
	isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public final class MomentsPackage implements RestObject {

	/**
	 * Range of moment ids held in this package; not part of the JSON body.
	 */
	private Long firstMomentId;
	private Long lastMomentId;

	@JsonProperty
	@Loggable
	private List<SessionImpl<?, ?>> moments;
	@JsonProperty
	private Long offset;
	private static final String SESSIONS_VERSION = "2.0";

	@JsonProperty
	private Long timestamp;
	private MomentsUploadResponse response;

	public MomentsPackage() {
		SdkTime now = Sdk.priv()
		                 .getCurrentTime();
		// Server time and offset both come from the same SdkTime reading.
		this.timestamp = now.getServerTimeMillis();
		this.offset = now.getOffsetMillis();
	}

	public MomentsPackage(List<SessionImpl<?, ?>> moments, Long firstMomentId, Long lastMomentId) {
		this();
		this.moments = moments;
		this.firstMomentId = firstMomentId;
		this.lastMomentId = lastMomentId;
	}

	public MomentsPackage addMoment(SessionImpl<?, ?> moment) {
		if (moments == null) {
			// The list is created on first use, since the no-argument constructor leaves it null.
			moments = new ArrayList<>();
		}
		moments.add(moment);
		return this;
	}

	public Long getFirstMomentId() {
		return firstMomentId;
	}

	public Long getLastMomentId() {
		return lastMomentId;
	}

	@Loggable
	Integer getMomentsCount() {
		// Null rather than 0 when no list exists yet.
		return moments == null ? null : moments.size();
	}

	@JsonIgnore
	public MomentsUploadResponse getResponse() {
		return response;
	}

	public boolean uploadMoments() {
		// moments must already be set, by the list constructor or by addMoment. An empty list
		// sends nothing and returns false.
		if (moments.size() != 0) {
			var exchange = new RestExchange<>(MomentsUploadResponse.class, SESSIONS_VERSION)
					.setLogLevel(LogLevel.OFF)
					.addPath("/user")
					.setUserAuthentication()
					.setRequestBody(this)
					.setHttpMethod(HttpMethod.POST)
					.execute();
			if (exchange.isSuccessful()) {
				response = exchange.getResponseBody();
				return true;
			}
		}
		return false;
	}

	public void uploadNow(ServiceCallback<Void> serviceCallback) {
		new RestExchange<>(MomentsUploadResponse.class, SESSIONS_VERSION)
				.setLogLevel(LogLevel.OFF)
				.addPath("/user")
				.addParameter("adHoc", Boolean.TRUE)
				.setUserAuthentication()
				.setRequestBody(this)
				.setHttpMethod(HttpMethod.POST)
				.setCallback(new SimpleCallback<RestExchange<?, MomentsUploadResponse>>() {

					@Override
					public void invoke(RestExchange<?, MomentsUploadResponse> restMoments) {
						// Without a callback the response is ignored, including its telemetry
						// config.
						if (serviceCallback != null) {
							if (restMoments.isSuccessful()) {
								final TelemetryConfig telemetry = restMoments.getResponseBody()
								                                             .getTelemetryConfig();
								// A successful upload stores the server's telemetry config as the
								// TELEMETRY property before reporting success.
								Sdk.conf()
								   .setProperty(SdkProperties.TELEMETRY, telemetry);
								serviceCallback.onSuccess(null);
							} else {
								serviceCallback.onFailure(RestExchange.State.getServiceFailure(restMoments));
							}
						}
					}
				})
				.execute();
	}

}
