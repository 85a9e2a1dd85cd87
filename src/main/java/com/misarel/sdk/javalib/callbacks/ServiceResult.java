package com.misarel.sdk.javalib.callbacks;

/**
 * Outcome of a service call; the exception behind an error travels in its ServiceFailure.
 */
public enum ServiceResult {
	OK(0, "OK"),
	UNKNOWN(1, "Unknown error"),
	OPERATION_FAILED(2, "Operation failed"),
	OPERATION_NOT_ALLOWED(3, "Operation not allowed"),
	NO_AUTHORIZATION(4, "No authorization"),
	NO_NETWORK(5, "No network"),
	NO_SERVER(6, "No server"),
	RESOURCE_NOT_FOUND(7, "Resource not found"),
	SERVER_ERROR(8, "Server error"),
	TIMEOUT(9, "Timeout"),
	CLIENT_LIFECYCLE_ENDED(10, "Client lifecycle ended");

	private final int id;
	private final String description;

	ServiceResult(int id, String description) {
		this.id = id;
		this.description = description;
	}

	/** The result with the given id; an unknown id gives UNKNOWN. */
	public static ServiceResult byId(int id) {
		for (ServiceResult result : values())
			if (result.id == id)
				return result;
		return UNKNOWN;
	}

	public int getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}
}
