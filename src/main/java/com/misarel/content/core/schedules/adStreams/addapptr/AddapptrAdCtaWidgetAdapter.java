/*
 * Detects that the user left the lock screen through an Addapptr ad, as part of the tap-to-exit
 * flow. For the featured ad it subscribes two listeners within the exit scope: one on the
 * integrator's placement event bus and one on the app's activity lifecycle events. Either listener
 * calls the success action. Both subscriptions are scoped, so they end together with the exit
 * scope.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.gms.ads.AdActivity;
import com.misarel.content.core.miscSdkImpl.addapptr.AddapptrAdPlacementSignal;
import com.misarel.content.core.miscSdkImpl.addapptr.AddapptrAdPlacementSignalType;
import com.misarel.content.core.miscSdkImpl.addapptr.AddapptrIntegrator;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.content.interaction.tapToExit.TapToExitCtaWidgetAdapter;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.mx.android.environmentUtil.ActivityLifecycleStage;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action2;

/**
 * {@linkplain TapToExitCtaWidgetAdapter Cta-widget adapter} for Addapptr-backed content.
 */
public final class AddapptrAdCtaWidgetAdapter
        extends TapToExitCtaWidgetAdapter<IAddapptrAd, View, AddapptrAdCtaWidgetAdapter> {
    
    @Override
    protected void onSetupTapToExitScenario(IAddapptrAd featuredAd, LockScreenExitScope exitScope, Action onSuccessfulExitDetected) {
        // A "pause for ad" signal on the featured ad's placement counts as a successful exit.
        AddapptrIntegrator
                .AdPlacementEventBus
                .addScopedCallback(
                        exitScope,
                        AddapptrAdPlacementSignal.class,
                        signal -> {
                            // Signals for other placements are ignored, so ads on other placements
                            // cannot trigger this ad's exit.
                            if (signal.PlacementId != featuredAd.getAssociatedPlacementId()) {
                                return;
                            }
                            
                            // Any other signal type on the matching placement is ignored.
                            if (signal.Type != AddapptrAdPlacementSignalType.PAUSE_FOR_AD) {
                                return;
                            }
                            
                            // This can run in addition to the lifecycle listener below, so the
                            // success action may be invoked more than once.
                            onSuccessfulExitDetected.invoke();
                        }
                );
        
        LockScreenAppEnv
                .get()
                .AppActivityTracker
                .LifecycleStateChanged
                .addScopedCallback(
                        exitScope,
                        (Action2<Activity, ActivityLifecycleStage>) (activity, lifecycleCallback) -> {
                            // Only Audience Network and Google Mobile Ads activities count; any
                            // other activity is ignored.
                            if (!(activity instanceof AudienceNetworkActivity)
                                    && !(activity instanceof AdActivity)) {
                                return;
                            }
                            
                            // An ad activity coming up counts as a successful exit.
                            switch (lifecycleCallback) {
                                // CREATED, STARTED and RESUMED all trigger, so a single ad
                                // activity launch can invoke the success action up to three times;
                                // the other stages do nothing.
                                case STARTED:
                                case RESUMED:
                                case CREATED:
                                    onSuccessfulExitDetected.invoke();
                                    break;
                            }
                        }
                );
    }
}
