package com.misarel.sdk.javalib.callbacks;

import java.io.Serializable;

/**
 * Failure handed to ServiceCallback.onFailure: the result, an optional message and the exception
 * behind it, if any.
 */
public class ServiceFailure implements Serializable {

	private final ServiceResult error;
	private final String message;
	private transient Throwable throwable;

	public ServiceFailure(ServiceResult error) {
		this(error, (String) null);
	}

	public ServiceFailure(ServiceResult error, String message) {
		this.error = error;
		this.message = message;
	}

	public ServiceFailure(ServiceResult error, Throwable throwable) {
		this(error);
		this.throwable = throwable;
	}

	public ServiceFailure(Integer code) {
		this(ServiceResult.byId(code));
	}

	public ServiceResult getError() {
		return error;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	/** The message, else the result's description. */
	public String getMessage() {
		return message != null ? message : getDescription();
	}

	/** The result's description, with the message where there is one. */
	public String getDescription() {
		String description = error == null ? ServiceResult.UNKNOWN.getDescription() : error.getDescription();
		return message == null ? description : description + ": " + message;
	}

	@Override
	public String toString() {
		return getDescription();
	}
}
