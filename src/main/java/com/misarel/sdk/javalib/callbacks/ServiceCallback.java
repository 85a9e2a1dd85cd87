package com.misarel.sdk.javalib.callbacks;

/**
 * Receives the result of a service call; override the methods of interest.
 */
public abstract class ServiceCallback<T> {

	/** Called with the result (null on failure) before onSuccess or onFailure. */
	public void invoke(T result) {
	}

	public void onSuccess(T result) {
	}

	/**
	 * On failure invoke gets only null, so the cause can be read only here.
	 */
	public void onFailure(ServiceFailure failure) {
	}

	/** An intermediate result. */
	public void onProgress(T result) {
	}
}
