/*
 * A list of offers that also lets DataObserver instances be added or removed.
 */
package com.misarel.offer.api;

import com.misarel.sdk.javalib.data.DataObserver;

import java.util.List;

public interface Offers extends List<Offer> {
	
	void addObserver(DataObserver<Offers> observer);
	void removeObserver(DataObserver<Offers> observer);

}
