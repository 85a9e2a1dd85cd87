/*
 * Connects the Tapjoy SDK when constructed and shows its offerwall on demand. callShowOffers
 * registers the stored Activity with Tapjoy, creates the "Offerwall" placement with an inline
 * listener, then requests content. That listener shows the content once it is ready. It raises
 * toasts through MisarelSdkDefaults when the request fails or returns no content. The class itself
 * serves as the placement's video listener, and the connect result only reaches log lines.
 */
package com.misarel.offer.core.engine.partnerIntegration;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.misarel.sdk.api.MisarelSdkDefaults;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyLog;

import java.util.Hashtable;

public class TapjoyImp implements TJPlacementListener, TJPlacementVideoListener {

        // Tapjoy SDK_KEY 
        private final String tapjoySDKKey = "YOUR_TAPJOY_SDK_KEY";
        private Activity activity;
        private TJPlacement offerwallPlacement;

        public static final String TAG = "TapjoyImp";

        public  TapjoyImp(Activity activity){

            this.activity = activity;
            this.initTapjoySdk();
        }

        private void initTapjoySdk(){
            // Connect options are passed as string values in a Hashtable; this one turns on Tapjoy
            // logging.
            Hashtable<String,Object> tapjoyConnectFlags = new Hashtable();
            tapjoyConnectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
            // Connects with the application context and forwards success and failure to this
            // instance's onConnectSuccess and onConnectFail.
            Tapjoy.connect(this.activity.getApplicationContext(), tapjoySDKKey, tapjoyConnectFlags, new TJConnectListener() {
                @Override
                public void  onConnectSuccess() {
                    // Qualified with TapjoyImp.this because the anonymous listener has its own
                    // onConnectSuccess, and an unqualified call would call itself.
                    TapjoyImp.this.onConnectSuccess();
                }
                @Override
                public void  onConnectFailure() {
                    onConnectFail();
                }
            });
        }

        /**
         * Each call replaces offerwallPlacement with a new placement and sends a fresh content
         * request.
         */
        public void callShowOffers( ) {
            Tapjoy.setActivity(activity);

            offerwallPlacement = Tapjoy.getPlacement("Offerwall", new TJPlacementListener() {
                @Override
                public void  onRequestSuccess(TJPlacement placement) {
                    // A request can succeed yet carry no content. Only that case is reported here,
                    // because available content is shown from onContentReady.
                    if (!placement.isContentAvailable()){
                        MisarelSdkDefaults.getEnvironment().toast("No Offerwall content available", Toast.LENGTH_SHORT);
                    }
                }
                @Override
                public void  onRequestFailure(TJPlacement placement, TJError error) {
                    // Shows the SDK's error message to the user in a short toast.
                    MisarelSdkDefaults.getEnvironment().toast("Offerwall error: " + error.message, Toast.LENGTH_SHORT);
                }
                @Override
                public void  onContentReady(TJPlacement placement) {
                    TapjoyLog.g(TAG, "onContentReady for placement " + placement.getName());
                    // The offerwall is shown here, so it appears as soon as its content is ready
                    // rather than when the request succeeds.
                    placement.showContent();
                }
                @Override
                public void  onContentShow(TJPlacement placement) {

                    TapjoyLog.g(TAG, "onContentShow for placement " + placement.getName());
                }
                @Override
                public void  onContentDismiss(TJPlacement placement) {
                    TapjoyLog.g(TAG, "onContentDismiss for placement " + placement.getName());
                }
                @Override
                public void  onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
                }
                @Override
                public void  onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
                }
                @Override
                public void  onClick(TJPlacement placement) {
                    TapjoyLog.g(TAG, "onClick for placement " + placement.getName());
                }
            });
            // Video events go to this instance's onVideo methods, while other placement events go
            // to the inline listener.
            offerwallPlacement.setVideoListener(this);
            // The request is sent only after both listeners are attached.
            offerwallPlacement.requestContent();
        }

        public void onConnectFail(){
            Log.e(TAG, "Tapjoy connect call failed");
        }

        public  void onConnectSuccess(){
            Log.d("Tapjou","Sdk  connected");
        }

        /**
         * The placement listener methods on the class are empty. The placement in callShowOffers
         * is given the inline listener instead of this instance.
         */
        @Override
        public void  onContentReady(TJPlacement placement) {
        }

        @Override
        public void  onContentShow(TJPlacement placement) {
        }

        @Override
        public void  onRequestSuccess(TJPlacement placement) {
        }

        @Override
        public void  onRequestFailure(TJPlacement placement, TJError error) {
        }

        @Override
        public void  onContentDismiss(TJPlacement placement) {
        }

        @Override
        public void  onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
        }

        @Override
        public void  onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity){
        }

        @Override
        public void  onClick(TJPlacement placement) {
        }

        /**
         * The video callbacks only log, tagging each message with the placement name.
         */
        @Override
        public void  onVideoStart(TJPlacement placement) {
            Log.i(TAG, "Video has started has started for: " + placement.getName());
        }

        @Override
        public void  onVideoError(TJPlacement placement, String error_message) {
            Log.i(TAG, "Video error: " + error_message + " for " + placement.getName());
        }

        @Override
        public void  onVideoComplete(TJPlacement placement) {
            Log.i(TAG, "Video has completed for: " + placement.getName());
        }

}
