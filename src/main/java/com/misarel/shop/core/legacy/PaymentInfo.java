package com.misarel.shop.core.legacy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.RestObject;

/**
 * Payment details sent to the server; each setter returns this so calls can be chained.
 */
public class PaymentInfo implements RestObject {
	
	/** Adyen return URL. */
	@JsonProperty
	private String adyenReturnUrl;
	
	/** Adyen SDK token. */
	@JsonProperty
	private String adyenSdkToken;
	
	/** Adyen payment result. */
	@JsonProperty
	private String adyenPaymentResult;

	/**
	 * Convenience setter for useful method chaining
	 */
	public PaymentInfo setAdyenPaymentResult(String adyenPaymentResult) {
		this.adyenPaymentResult = adyenPaymentResult;
		return this;
	}

	/**
	 * Convenience setter for useful method chaining
	 */
	public PaymentInfo setAdyenReturnUrl(String adyenReturnUrl) {
		this.adyenReturnUrl = adyenReturnUrl;
		return this;
	}

	/**
	 * Convenience setter for useful method chaining
	 */
	public PaymentInfo setAdyenSdkToken(String adyenSdkToken) {
		this.adyenSdkToken = adyenSdkToken;
		return this;
	}

}
