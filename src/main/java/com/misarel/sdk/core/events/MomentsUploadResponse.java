/*
 * Holds the JSON reply to a moments upload: counts of saved, skipped and duplicate moments, a
 * count of saved events, a timestamp string and the telemetry config. Only the telemetry config is
 * read here, through its getter.
 */
package com.misarel.sdk.core.events;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.api.events.TelemetryConfig;

@SuppressWarnings("UnusedDeclaration")
final class MomentsUploadResponse implements RestObject {

	@JsonProperty
	private Integer duplicateMoments;
	@JsonProperty
	private Integer savedEvents;
	@JsonProperty
	@Loggable
	private Integer savedMoments;
	@JsonProperty
	private Integer skippedMoments;
	@JsonProperty
	private TelemetryConfig telemetryConfig;

	@JsonProperty
	private String timestamp;

	public TelemetryConfig getTelemetryConfig() {
		return telemetryConfig;
	}
}
