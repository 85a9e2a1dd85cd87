/*
 * Implements OfferService in three ways: it hands downloads to the module's OfferEngine, reads the
 * current Offers from SDK configuration, and launches OfferListActivity for either offer kind.
 * Loading the class registers an empty OffersImpl as the configured default for Offers.
 */
package com.misarel.offer.core.services;

import android.app.Activity;
import android.content.Intent;

import com.misarel.offer.api.OfferService;
import com.misarel.offer.api.Offers;
import com.misarel.offer.core.engine.OfferEngine;
import com.misarel.offer.core.engine.ui.OfferListActivity;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.init.SdkConfigurable;
import com.misarel.sdk.javalib.init.SdkModuleClass;
import com.misarel.sdk.javalib.init.SdkServiceProvider;

@SdkServiceProvider
public class OfferServiceImpl extends SdkConfigurable implements OfferService {


    static { Sdk.conf().setDefault( Offers.class, new OffersImpl() ); }
    /**
     * Resolved once at class load and shared by every instance.
     */
    static OfferEngine engine = SdkModuleClass.get( OfferEngine.class );

    private final String OFFER_TYPE = "OFFER_TYPE";
    private final String SURVEY_KEY = "SURVEYS";
    private final String OFFERWALL_KEY = "OFFERWALL";

    @Override
    public void downloadOffers( LifecycleServiceCallback<Offers> callback ) {
        // Forwards each failure or result unchanged to the caller's callback.
        engine.downloadOfferList(new ServiceCallback<Offers>() {
            @Override
            public void onFailure(ServiceFailure failure) {
                callback.onFailure(failure);
            }

            @Override
            public void onSuccess(Offers result) {
                callback.onSuccess(result);
            }
        }, null );
    }

    @Override
    public Offers getOffers() {
        return Sdk.conf().getProperty( Offers.class );
    }

    @Override
    public void startOfferwallList(Activity context) {
        Intent intent = new Intent( context, OfferListActivity.class );
        // The extra name and value must match the keys that OfferListActivity compares against;
        // otherwise none of its equals checks match and the screen stays empty.
        intent.putExtra( OFFER_TYPE, OFFERWALL_KEY );
        context.startActivity( intent );
    }

    @Override
    public void startSurveyList(Activity context) {
        Intent intent = new Intent( context, OfferListActivity.class );
        intent.putExtra( OFFER_TYPE, SURVEY_KEY );
        context.startActivity( intent );
    }
}
