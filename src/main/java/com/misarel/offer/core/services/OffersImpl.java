/*
 * Holds a list of offers and lets observers follow configuration changes. Each addObserver
 * registers the caller twice: directly on Offers, and through a bridge on ServerOffers. The bridge
 * wraps every ServerOffers update in a new OffersImpl before passing it on. The static bridges map
 * remembers each caller's bridge so that removeObserver can detach both registrations.
 */
package com.misarel.offer.core.services;

import com.misarel.offer.api.Offer;
import com.misarel.offer.api.Offers;
import com.misarel.offer.core.engine.ServerOffers;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.data.DataObserver;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OffersImpl extends ArrayList<Offer> implements Offers
{
    // Bridge observer registered for each caller observer, so removeObserver can detach it.
    private static final Map<DataObserver<Offers>, DataObserver<ServerOffers>> bridges = new ConcurrentHashMap<>();

    public OffersImpl() {}

    public OffersImpl( ServerOffers serverOffers )
    {
        super( serverOffers );
    }

    @Override
    public void addObserver( DataObserver<Offers> observer )
    {
        final DataObserver<Offers> caller = observer;
        // The bridge's initializer gives the caller a remover that detaches this bridge, and it
        // stores the bridge under the caller. Adding the same caller again replaces the earlier
        // map entry.
        Sdk.conf().addObserver( ServerOffers.class, new DataObserver<ServerOffers>()
        {
            { caller.setRemover( () -> unregister() ); bridges.put( caller, this ); }

            private void unregister()
            {
                Sdk.conf().removeObserver( ServerOffers.class, this );
                // The two-argument remove deletes the entry only while it still maps to this
                // bridge, so a newer bridge for the same caller stays recorded.
                bridges.remove( caller, this );
            }

            @Override
            public void update( ServerOffers serverOffers )
            {
                caller.update( new OffersImpl( serverOffers ) );
            }
        } );

        Sdk.conf().addObserver( Offers.class, observer );
    }

    @Override
    public void removeObserver( DataObserver<Offers> observer )
    {
        // When no bridge is recorded, for example after the caller's remover already ran, only the
        // direct Offers registration is removed.
        DataObserver<ServerOffers> bridge = bridges.remove( observer );
        if ( bridge != null )
        {
            Sdk.conf().removeObserver( ServerOffers.class, bridge );
        }
        Sdk.conf().removeObserver( Offers.class, observer );
    }
}
