/*
 * Shows a two-column grid of offer partners chosen by the OFFER_TYPE intent extra: "SURVEYS" lists
 * Pollfish, and "OFFERWALL" lists Ayet Studios and Tapjoy. onCreate reads the extra first, and the
 * toolbar, description and partner list are all built from it. A tap on a grid cell is routed by
 * its position to that partner's show call. The extra must be present, and the position switches
 * depend on the order in which initPartnerOffers adds items.
 */
package com.misarel.offer.core.engine.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.offer.api.OfferService;
import com.misarel.offer.api.Offers;
import com.misarel.offer.core.R;
import com.misarel.offer.core.engine.adapter.PartnerListAdapter;
import com.misarel.offer.core.engine.models.PartnerItem;
import com.misarel.offer.core.engine.partnerIntegration.AyetStudiosImp;
import com.misarel.offer.core.engine.partnerIntegration.PollFishImp;
import com.misarel.offer.core.engine.partnerIntegration.TapjoyImp;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.pollfish.Pollfish;

import java.util.ArrayList;
import java.util.List;

public class OfferListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView offerListDescription;
    private OfferService offerService;

    /**
     * Read once in onCreate. A value other than the two keys below gives no title from initToolbar
     * and an empty partner list.
     */
    private String offerType;
    /**
     * These strings must equal the extra name and values that OfferServiceImpl puts on the
     * launching intent.
     */
    private final String OFFER_TYPE = "OFFER_TYPE";
    private final String SURVEY_KEY = "SURVEYS";
    private final String OFFERWALL_KEY = "OFFERWALL";

    private RecyclerView recyclerView;
    private PollFishImp pollFishImp;
    private AyetStudiosImp ayetStuiosImp;
    private TapjoyImp tapjoyImp;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_offer_list );

        // Must run before initToolbar and initPartnerOffers, which both branch on offerType. A
        // missing extra yields null, and the first equals call then throws NullPointerException.
        offerType = getIntent().getStringExtra( OFFER_TYPE );
        initToolbar();

        pollFishImp = new PollFishImp( this );
        ayetStuiosImp = new AyetStudiosImp( this );
        tapjoyImp = new TapjoyImp( this );

        // Looked up before the adapter is built, because initPartnerOffers writes the description
        // text into this view.
        offerListDescription = findViewById( R.id.offerListDescription );

        recyclerView = findViewById( R.id.partnerList );
        recyclerView.setLayoutManager( new GridLayoutManager( this, 2 ) );
        recyclerView.setHasFixedSize( true );

        PartnerListAdapter adapter = new PartnerListAdapter( this, initPartnerOffers() );
        recyclerView.setAdapter( adapter );

        adapter.setOnItemClickListener( new PartnerListAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick( View view, PartnerItem obj, int position )
            {
                initPartnerItemClickListener( position );
            }
        } );
    }

    /**
     * Maps a tapped position to a partner action. Positions follow the add order in
     * initPartnerOffers: for surveys 0 is Pollfish, and for the offerwall 0 is Ayet Studios and 1
     * is Tapjoy. Any other position shows a not-available toast.
     */
    private void initPartnerItemClickListener( int position )
    {
        if ( offerType.equals( SURVEY_KEY ) )
        {
            switch ( position )
            {
                case 0:
                    // Pollfish is shown only when Pollfish.isPollfishPresent() returns true;
                    // otherwise the user gets a toast.
                    if ( Pollfish.isPollfishPresent() )
                    {
                        Pollfish.show();
                    }
                    else
                    {
                        Sdk.env().toast( "Partner not available, try again later", Toast.LENGTH_SHORT );
                    }
                    break;
                default:
                    Sdk.env().toast( "Partner not available, try again later", Toast.LENGTH_SHORT );
                    break;
            }
        }

        if ( offerType.equals( OFFERWALL_KEY ) )
        {
            switch ( position )
            {
                case 0: // Ayet Studios offerwall
                    if(ayetStuiosImp.isAyetSdkInitialized())
                    {
                        ayetStuiosImp.showAyetStudiosOfferwall();
                    }
                    else
                    {
                        Sdk.env().toast( "Offerwall currently not available, try again later", Toast.LENGTH_SHORT );
                    }
                    break;
                case 1:
                    //tapjoy offerwall
                    tapjoyImp.callShowOffers();
                    break;
                default:
                    Sdk.env().toast( "Partner not available, try again later", Toast.LENGTH_SHORT );
                    break;
            }

        }
    }

    /**
     * Builds the item list and also sets the matching description text. Adding, removing or
     * reordering items here shifts the positions that initPartnerItemClickListener switches on.
     */
    private List<PartnerItem> initPartnerOffers()
    {

        List<PartnerItem> partnerItems = new ArrayList<>();
        if ( offerType.equals( SURVEY_KEY ) )
        {
            offerListDescription.setText( getString( R.string.partners_survey_description ) );
            partnerItems.add( new PartnerItem( "Pollfish", "View all surveys", getResources().getDrawable( R.drawable.pollfish ) ) );
        }

        if ( offerType.equals( OFFERWALL_KEY ) )
        {
            offerListDescription.setText( getString( R.string.partners_offerwall_description ) );
            partnerItems.add( new PartnerItem( "Ayet Studios", "View all offers", getResources().getDrawable( R.drawable.ayet ) ) );
            partnerItems.add( new PartnerItem( "Tapjoy", "View all offers", getResources().getDrawable( R.drawable.ic_tapjoy ) ) );
        }

        return partnerItems;
    }

    /**
     * Sets the title from offerType, installs the toolbar as the action bar, and makes the back
     * arrow finish this activity.
     */
    private void initToolbar()
    {
        toolbar = findViewById( R.id.toolbar );
        if ( offerType.equals( SURVEY_KEY ) )
        {
            toolbar.setTitle( R.string.surveys );
        }

        if ( offerType.equals( OFFERWALL_KEY ) )
        {
            toolbar.setTitle( R.string.offers );
        }

        setSupportActionBar( toolbar );

        toolbar.setNavigationIcon( getResources().getDrawable( R.drawable.ic_arrow_back ) );
        toolbar.setNavigationOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                finish();
            }
        } );
    }

    /**
     * Fetches offers through the OfferService from MisarelSdkDefaults and only logs the outcome.
     * The callback is given this activity's lifecycle.
     */
    private void downloadMisarelOffers()
    {
        offerService = MisarelSdkDefaults.getService( OfferService.class );

        offerService.downloadOffers( new LifecycleServiceCallback<Offers>( getLifecycle() )
        {

            @Override
            public void onFailure( ServiceFailure failure )
            {
                Log.d( "MisarelOffers", "FAILURE: " + failure.getMessage() );
            }

            @Override
            public void onSuccess( Offers result )
            {
                Log.d( "MisarelOffers", "Success: " + result.toString() );
            }
        } );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // pollFishImp is created in onCreate, which runs before the first onResume, so it is
        // non-null here.
        pollFishImp.resumePollFish();
    }

}
