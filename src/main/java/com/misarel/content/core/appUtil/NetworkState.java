/*
 * Tracks whether the device has a network connection, as a change-notifying boolean, and turns
 * each change into a Connected or Disconnected event. At init, a receiver for connectivity
 * broadcasts is registered. On every broadcast it checks the connection again and writes
 * NO_NETWORK, METERED or UNMETERED into the SDK configuration. A debug toggle can force the check
 * to report no connection.
 */
package com.misarel.content.core.appUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.IntentFilterOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.sdk.api.Sdk;

public final class NetworkState extends BroadcastReceiver {

    private static final Logger LOGGER = Logger.newDefaultInstance()
        .setPolicy( LogPolicy.ALLOW_ALL )
        .setTagFromDisplayNameOf( NetworkState.class )
    ;

    @NonNull public static final IActionEvent Connected = new ActionEvent()
        .setStaticNamespace( NetworkState.class )
        .setDisplayName( "Connected" );

    @NonNull public static final IActionEvent Disconnected = new ActionEvent()
        .setStaticNamespace( NetworkState.class )
        .setDisplayName( "Disconnected" )
        ;

    /**
     * Only this class writes to this property. HasConnection exposes the same object to other code
     * as read-only.
     */
    private static final ChangeNotifyingProperty<Boolean> hasConnection = new ChangeNotifyingProperty<>();

    @NonNull public static final IChangeNotifyingReadableProperty< Boolean > HasConnection = hasConnection
        .setStaticNamespace( NetworkState.class )
        .setDisplayName( "IsConnected" );

    static {
        // Maps each change notification to Connected or Disconnected, based on the new value.
        HasConnection.getOnChangedEvent().addCallback( new Action1< Boolean >() {

            private final ActionEvent onConnected = (ActionEvent) Connected;
            private final ActionEvent onDisconnected = (ActionEvent) Disconnected;

            @Override public void invoke ( Boolean isTrue ) {

                if ( isTrue ) {

                    onConnected.invoke();

                } else {

                    onDisconnected.invoke();

                }

            }

        } );

    }

    /**
     * Starts as false. The static initializer below calls evaluateWhetherConnected, which reads
     * this field, so that call must come after this declaration in source order.
     */
    private static final ChangeNotifyingProperty<Boolean> debug_fakeNoConnectionState = (ChangeNotifyingProperty) ( (ChangeNotifyingProperty) new ChangeNotifyingProperty<>(
        false
    )
        .setStaticNamespace( NetworkState.class ) )
        .setDisplayName( "debug_fakeNoConnectionState" )
    ;

    static {

        debug_fakeNoConnectionState.getOnChangedEvent().addCallback( new Action1<Boolean>() {
            @Override public void invoke ( Boolean arg ) {

                // Flipping the fake flag recalculates the connection right away, without waiting
                // for a broadcast.
                hasConnection.set( evaluateWhetherConnected() );

            }

        } );

        // Sets the first value when the class loads.
        hasConnection.set( evaluateWhetherConnected() );

    }

    public static boolean evaluateWhetherConnected () {

        return evaluateWhetherConnected( null );

    }

    private static boolean evaluateWhetherConnected ( @Nullable Logger logger ) {

        ConnectivityManager connectivityManager = ContextOps.getConnectivityManagerFrom( LockScreenAppEnv.getApplication() );
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );

        // Counts as connected if the active network or the mobile network is connected. For
        // example, with no active network but a connected mobile network, the result is true.
        boolean hasConnection = (
            ( activeNetwork != null && activeNetwork.isConnected() )
                || ( mobileNetwork != null && mobileNetwork.isConnected() )
        );

        // While the fake no-connection flag is true, the result is always false.
        return hasConnection & !debug_fakeNoConnectionState.get();

    }

    private static void onStateChanged () {

        hasConnection.set( evaluateWhetherConnected( LOGGER ) );
        // Must run after the property update, because storeSdkConnectionState reads hasConnection.
        storeSdkConnectionState();

    }

    /**
     * The SDK's connection state (its configuration's NetworkState), which the schedule queries and REST
     * exchanges read.
     */
    private static void storeSdkConnectionState () {

        ConnectivityManager connectivityManager = ContextOps.getConnectivityManagerFrom( LockScreenAppEnv.getApplication() );

        // No connection gives NO_NETWORK. Otherwise, a metered active network gives METERED and
        // any other network gives UNMETERED.
        Sdk.conf().setProperty( com.misarel.sdk.androidlib.services.NetworkState.class,
            ! hasConnection.get() ? com.misarel.sdk.androidlib.services.NetworkState.NO_NETWORK
                : connectivityManager.isActiveNetworkMetered() ? com.misarel.sdk.androidlib.services.NetworkState.METERED
                : com.misarel.sdk.androidlib.services.NetworkState.UNMETERED );

    }

    @InvokeOnInit.Late
    @SuppressWarnings( "UnusedMethod" )
    private static void onInit () {

        // Writes a first value to the SDK before any connectivity broadcast arrives.
        storeSdkConnectionState();

        NetworkState receiver = new NetworkState();

        LockScreenAppEnv.getApplication().registerReceiver(
            receiver,
            IntentFilterOps.newWithActions( "android.net.conn.CONNECTIVITY_CHANGE" )
        );

        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerToggle(
            IDebugControlGroup.THIS_DEVICE,
            "Toggle Fake NO-CONNECTION",
            debug_fakeNoConnectionState
        );

    }

    public NetworkState () {

    }

    /**
     * The intent is not read. Every broadcast leads to a full recheck.
     */
    @Override public void onReceive (
        Context context,
        Intent intent
    ) {

        onStateChanged();

    }

}
