/*
 * A concrete list of ServerOffer marked RestObject, giving Jackson a non-generic type for an offer
 * array.
 */
package com.misarel.offer.core.engine;

import com.misarel.mx.java.data.RestObject;

import java.util.ArrayList;

public class ServerOffers extends ArrayList<ServerOffer> implements RestObject {

}
