/*
 * Defines known tag keys and factories that build EventTag values from them. Each key is the
 * constant's name in lower case, so OUTCOME becomes "outcome". The static helpers wrap their
 * argument with the matching constant. The http helper nests the URL, method and status code in an
 * object that Jackson serializes.
 */
package com.misarel.mx.java.apm;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum ApmTag {

	VALUE,
	MESSAGE,
	RESULT,
	OUTCOME,
	STACKTRACE,
	MARKS,
	HTTP,
	REQUESTBODY,
	RESPONSEBODY, TELEMETRY, SERVICEFAILURE, STATE, CREDENTIALS, USER_ACTION;

	public static EventTag credentials(String userKey) {
		return CREDENTIALS.tag(userKey);
	}

	/**
	 * The outcome is encoded as a number: 0 for failure and 1 for success.
	 */
	public static EventTag failure() { return OUTCOME.tag(0); }

	public static EventTag http(String url, String method, Integer statusCode) {
		return HTTP.tag(new HttpTag(url, method, statusCode));
	}

	public static EventTag message(String result) {
		return MESSAGE.tag(result);
	}

	public static EventTag requestBody(String body) {
		return REQUESTBODY.tag(body);
	}

	public static EventTag responseBody(String body) {
		return RESPONSEBODY.tag(body);
	}

	public static EventTag result(String result) {
		return RESULT.tag(result);
	}

	public static EventTag serviceFailure(Object serviceFailure) {
		return SERVICEFAILURE.tag(serviceFailure);
	}

	public static EventTag stackTrace(String stackTrace) {
		return STACKTRACE.tag(stackTrace);
	}

	/**
	 * Stores the enum's name rather than the enum itself; a null state throws
	 * NullPointerException.
	 */
	public static EventTag state(Enum<?> state) {
		return STATE.tag(state.name());
	}

	public static EventTag state(String state) {
		return STATE.tag(state);
	}

	public static EventTag success() { return OUTCOME.tag(1); }

	/**
	 * Gives the same string that tag uses as its key; for example, USER_ACTION gives
	 * "user_action".
	 */
	public String key() {
		return this.name().toLowerCase();
	}

	/**
	 * JsonProperty on private fields lets Jackson serialize them without getters, as url, method
	 * and a nested response holding status_code.
	 */
	private static class HttpTag {
		@JsonProperty
		private final String url;
		@JsonProperty
		private final String method;
		@JsonProperty
		private final HttpResponse response;

		public HttpTag(String url, String method, Integer statusCode) {
			this.url = url;
			this.method = method;
			this.response = new HttpResponse(statusCode);
		}

		private static class HttpResponse {
			@JsonProperty
			Integer status_code;

			HttpResponse(Integer statusCode) {
				this.status_code = statusCode;
			}
		}
	}

	public EventTag tag(Object value) {
		return new Tag(this.name().toLowerCase(), value);
	}
}
