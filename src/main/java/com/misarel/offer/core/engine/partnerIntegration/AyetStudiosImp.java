/*
 * Wraps the ayeT-Studios publisher SDK for one Activity. The constructor initializes the SDK only
 * when AyetSdk reports it is not yet initialized, and showAyetStudiosOfferwall opens the offerwall
 * through the Activity's Application. Initialization state lives in the SDK, so several instances
 * share it. The initialization callbacks only write log lines.
 */
package com.misarel.offer.core.engine.partnerIntegration;

import android.app.Activity;
import android.util.Log;

import com.ayetstudios.publishersdk.AyetSdk;
import com.ayetstudios.publishersdk.interfaces.UserBalanceCallback;
import com.ayetstudios.publishersdk.messages.SdkUserBalance;

public class AyetStudiosImp {

    private Activity activity;
    public AyetStudiosImp(Activity activity){
        this.activity = activity ;
        // Checking first skips AyetSdk.init when the SDK is already initialized, for example by
        // another instance.
        if (!this.isAyetSdkInitialized())
            this.initAyetSdk();
    }

    private void initAyetSdk() {

        // The callback methods below receive the outcome; they log balances or the failure and
        // store nothing.
        AyetSdk.init(activity.getApplication(), "username (external identifier)", new UserBalanceCallback() {
            @Override
            public void userBalanceChanged(SdkUserBalance sdkUserBalance) {
                Log.d("AyetSdk", "userBalanceChanged - available balance: " +sdkUserBalance.getAvailableBalance());
            }

            @Override
            public void userBalanceInitialized(SdkUserBalance sdkUserBalance) {
                Log.d("AyetSdk", "SDK initialization successful");
                Log.d("AyetSdk", "userBalanceInitialized - available balance: " +sdkUserBalance.getAvailableBalance());
                Log.d("AyetSdk", "userBalanceInitialized - spent balance: " +sdkUserBalance.getSpentBalance());
                Log.d("AyetSdk", "userBalanceInitialized - pending balance: "+sdkUserBalance.getPendingBalance());
            }

            @Override
            public void initializationFailed() {
                Log.d("AyetSdk", "initializationFailed - please check APP API KEY & internet connectivity");
            }
        });
    }

    public boolean isAyetSdkInitialized(){
        return AyetSdk.isInitialized();
    }

    public void showAyetStudiosOfferwall(){
        // The second argument selects the offerwall placement by name.
        AyetSdk.showOfferwall(activity.getApplication(), "ayet-offerwall");

    }
}
