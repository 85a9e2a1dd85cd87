/*
 * Wraps two calls to the "/offers" REST endpoint, both on API version "4.0" with user
 * authentication. downloadOfferList fetches the offer list without images, wraps it in OffersImpl,
 * caches it in Sdk.conf() and then hands it to the caller. sendSurveyReview PUTs one offer and
 * leaves the result to SimpleCallback's own handling.
 */
package com.misarel.offer.core.engine;

import com.misarel.mx.java.apm.ApmSpan;
import com.misarel.offer.api.Offers;
import com.misarel.offer.core.services.OffersImpl;
import com.misarel.sdk.androidlib.rest.RestExchange;
import com.misarel.sdk.androidlib.rest.SimpleCallback;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceHandle;
import com.misarel.sdk.javalib.init.SdkModule;
import com.misarel.sdk.javalib.init.SdkModuleClass;

import org.springframework.http.HttpMethod;

@SdkModule
public class OfferEngine extends SdkModuleClass {
	
	/**
	 * The shared module instance comes from SdkModuleClass.get rather than from a constructor.
	 */
	public static OfferEngine get() { return SdkModuleClass.get(OfferEngine.class);	}
	
	/**
	 * Returns the handle produced by execute().
	 */
	public ServiceHandle<?> downloadOfferList(ServiceCallback<Offers> callback, ApmSpan<?> parentSpan) {
		return new RestExchange<>(ServerOffers.class, "4.0")
				.addPath("/offers")
				.setApmSpan(parentSpan)
				.addParameter("withImages", false)
				.setHttpMethod(HttpMethod.GET)
				.setUserAuthentication()
				.setCallback(new SimpleCallback<RestExchange<?, ServerOffers>>() {
					@Override public void onFailure(Object o) {
						// Turns the failed exchange into a service failure before passing it to
						// the caller.
						callback.onFailure(RestExchange.State.getServiceFailure((RestExchange)o));
					}
					@Override public void onSuccess(RestExchange<?, ServerOffers> exchange) {
						ServerOffers serverOffers = exchange.getResponseBody();
						OffersImpl offers = new OffersImpl(serverOffers);
						// Caches the offers before notifying, so code run by the callback already
						// sees the new list in the configuration.
						Sdk.conf().setProperty(Offers.class, offers);
						callback.onSuccess(offers);
					}
				})
				.execute();
	}
	
	public static void sendSurveyReview(ServerOffer offer) {
		new RestExchange<>(ServerOffer.class, "4.0")
			.addPath("/offers")
			.setHttpMethod(HttpMethod.PUT)
			.setRequestBody(offer)
			.setUserAuthentication()
			.setCallback(new SimpleCallback<RestExchange<?,ServerOffer>>(){
				@Override public void onFailure(Object o) {
					super.onFailure(o);
				}
				@Override public void onSuccess(RestExchange<?, ServerOffer> exchange) {
					super.onSuccess(exchange);
				}
			})
			.execute();
	}
}
