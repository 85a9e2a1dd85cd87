/*
 * Adapts SimpleCallback to REST exchanges: success takes the response body, converts it with
 * responseToOutput and hands the result to onSuccessful, while failure calls onFailed and discards
 * the failure info.
 */
package com.misarel.sdk.androidlib.rest;

import com.misarel.mx.java.data.RestObject;

public abstract class RestExchangeCallback<TResponse extends RestObject, TOutput>
		extends
			SimpleCallback<RestExchange<?, TResponse>> {

	protected abstract TOutput responseToOutput(TResponse responseObject);

	@Override
	public final void onFailure(Object info) {

		onFailed();
	}

	protected void onFailed() {

	}

	@Override
	public final void onSuccess(RestExchange<?, TResponse> obj) {

		onSuccessful(responseToOutput(obj.getResponseBody()));
	}

	protected void onSuccessful(TOutput obj) {

	}
}
