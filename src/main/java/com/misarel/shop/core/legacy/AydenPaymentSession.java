/*
 * Holds a payment session string read by Jackson; toString wraps it as one-field JSON.
 */
package com.misarel.shop.core.legacy;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AydenPaymentSession {
	
	@JsonProperty
	private String paymentSession;
	
	public String getPaymentSession() {
		return paymentSession;
	}
	
	@Override
	public String toString() {
		return "{\"paymentSession\":\"" + paymentSession + "\"}";
	}
}
