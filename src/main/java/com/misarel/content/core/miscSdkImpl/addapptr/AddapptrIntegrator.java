/*
 * Bridges the AATKit ad SDK to the app. Static initialization builds the SDK configuration and a
 * delegate, and onInit starts the SDK, applies the runtime configuration and hooks activity resume
 * and pause events. Every delegate callback becomes a signal object that is posted to the UI
 * handler's looper and sent out on AdPlacementEventBus. Resumes and pauses of activities marked as
 * ad consumers or lock-screen hosts are reported to AATKit and switch per-type placement
 * auto-reload through AddapptrPlacement. They also feed a set of resumed lock-screen activities,
 * which together with the screen state drives the published IsLockScreenAdLoadOpportunity flag.
 */
package com.misarel.content.core.miscSdkImpl.addapptr;

import android.app.Activity;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AATKitConfiguration;
import com.taltator.addapptr.AATKitRuntimeConfiguration;
import com.taltator.addapptr.BannerPlacementLayout;
import com.taltator.addapptr.PlacementSize;
import com.taltator.addapptr.ad.VASTAdData;
import com.misarel.content.api.ContentConfiguration;
import com.misarel.content.core.MisarelContentDebugControlGroup;
import com.misarel.content.core.schedules.adStreams.AdStreamConfigs;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.presence.LockScreenHostActivityMarker;
import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.android.environmentUtil.ActivityLifecycleStage;
import com.misarel.mx.android.environmentUtil.AppActivityTracker;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.java.AnnotationOps;
import com.misarel.mx.java.LogChannel;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingHashSet;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventBusUtil.ActionEventBus;
import com.misarel.mx.java.eventBusUtil.IActionEventBus;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.androidlib.unsorted.SdkLogChannel;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.MisarelSdkDefaults;

public final class AddapptrIntegrator
{
    public static final boolean DISABLE_PROGRAMMATICS = false;
    /**
     * Passed as AATKit's test-mode account ID during static setup when test ads and devices are
     * enabled; in debuggable builds onInit may later replace it with a configured account ID.
     */
    private static final int TEST_ID = 1655;

    /**
     * Simulates a pause-for-ad callback for the given placement ID, taking the same main-thread
     * path to AdPlacementEventBus as a real AATKit callback.
     */
    public static void debugUtil_onPauseForDummyImplAdPlacement(final int dummyPlacementId)
    {
        invokeImplicitAdPlacementEventOnMainThread(new AddapptrAdPlacementSignal(dummyPlacementId, AddapptrAdPlacementSignalType.PAUSE_FOR_AD));
    }

    /**
     * Like the pause helper above, but simulates the user having earned the rewarded incentive.
     */
    public static void debugUtil_onUserIncentiveEarned(final int dummyPlacementId)
    {
        invokeImplicitAdPlacementEventOnMainThread(new AddapptrAdPlacementSignal(dummyPlacementId, AddapptrAdPlacementSignalType.USER_EARNED_INCENTIVE));
    }

    /**
     * True only in debuggable builds with the persisted debug toggle switched on; because of the
     * short-circuit, other builds never read the stored value.
     */
    public static boolean debugUtil_shouldForceReloadPlacements() {
        return LockScreenAppEnvOps.isDebuggable() && debugUtil_shouldForceReloadPlacements.get();
    }

    /**
     * Shared route for every signal, real or simulated: the bus is invoked inside a Runnable on
     * the UI handler's looper thread, so subscribers receive signals on that thread whatever
     * thread produced them.
     */
    private static <T extends IAATKitCallbackSignal> void invokeImplicitAdPlacementEventOnMainThread(final T eventArg)
    {
        LockScreenAppEnv.get().UiHandler.runOnLooperThread(new Runnable()
        {
            @Override
            public void run()
            {
                adPlacementEventBus.invokeImplicit(eventArg);
            }
        });
    }

    /**
     * An activity counts as a consumer if it carries either the AATKit consumer annotation or the
     * lock-screen host marker; a host-marked activity without the consumer annotation still has
     * its resume and pause reported to AATKit, just with no auto-reloaders.
     */
    private static boolean isConsumerActivity(final Activity activity)
    {
        if(AnnotationOps.isPresent(AddapptrConsumerActivityAnnotation.class, activity, true))
            return true;

        if(AnnotationOps.isPresent(LockScreenHostActivityMarker.class, activity, true))
            return true;

        return false;
    }

    /**
     * Main thread only. The handler edits the single shared runtime configuration in place; before
     * onInit has run the change is only stored and onInit later applies the accumulated object,
     * while after init each call pushes it to AATKit at once.
     */
    public static void modifyRuntimeConfig(final Action1<AATKitRuntimeConfiguration> handler)
    {
        AndroidThreadOps._assertIsOnMain();

        final AATKitRuntimeConfiguration runtimeConfig = AATKitRuntimeConfig;
        handler.invoke(runtimeConfig);

        if(hasInitializedAATKit)
        {
            AATKit.reconfigure(runtimeConfig);
        }
    }


    /**
     * Undoes onConsumerActivityResumed in reverse order: drops the activity from the lock-screen
     * set, unregisters its auto-reloaders, then reports the pause.
     */
    private static void onConsumerActivityPaused(final Activity activity)
    {
        if(AnnotationOps.isPresent(LockScreenHostActivityMarker.class, activity, true))
        {
            activeLockScreenAssociatedActivities.remove(activity);
        }

        {
            final AddapptrConsumerActivityAnnotation annotation = AnnotationOps.tryGet(AddapptrConsumerActivityAnnotation.class, activity, true);
            if (annotation != null)
            {
                for (final PlacementSize type : annotation.autoReloadedPlacementTypes())
                {
                    AddapptrPlacement.unregisterAutoReloader(activity, type);
                }
            }
        }

        // Only the activity last reported as resumed is reported as paused; if another consumer
        // has resumed since, AATKit is not told and the field keeps the newer activity.
        if(activity == activeActivityAsReportedToAATKit)
        {
            AATKit.onActivityPause(activity);
            activeActivityAsReportedToAATKit = null;
        }
    } //end onConsumerActivityPaused(...)

    /**
     * The activity becomes the tracked current one before AATKit is told, so a later pause can be
     * matched against it. Registering it as an auto-reloader for each annotated placement type
     * starts auto-reload for every placement of that type when it is the first subject for the
     * type.
     */
    private static void onConsumerActivityResumed(final Activity givenInstance)
    {
        activeActivityAsReportedToAATKit = givenInstance;
        AATKit.onActivityResume(givenInstance);

        {
            final AddapptrConsumerActivityAnnotation annotation = AnnotationOps.tryGet(AddapptrConsumerActivityAnnotation.class, givenInstance, true);
            if (annotation != null)
            {
                for (final PlacementSize type : annotation.autoReloadedPlacementTypes())
                {
                    AddapptrPlacement.registerAutoReloader(givenInstance, type);
                }
            }
        }

        if(AnnotationOps.isPresent(LockScreenHostActivityMarker.class, givenInstance, true))
        {
            // Adding the first host activity changes the set's ContainsElements value, whose
            // callback recomputes IsLockScreenAdLoadOpportunity.
            activeLockScreenAssociatedActivities.add(givenInstance);
        }
    } //end onConsumerActivityResumed(...)

    /**
     * Marks the SDK as started first, so any modifyRuntimeConfig call from here on reconfigures
     * AATKit directly. The order is then: init with the static configuration, apply the runtime
     * configuration, and only afterwards subscribe to lifecycle events, so activities are reported
     * only to an initialized SDK.
     */
    @InvokeOnInit.Late(enabled = true)
    private static void onInit()
    {
        hasInitializedAATKit = true;

        if(LockScreenAppEnvOps.isDebuggable())
        {
            // In debuggable builds a test-mode account ID supplied by the configuration overrides
            // whatever the static setup chose; it is set before AATKit.init so the init uses it.
            MisarelSdkDefaults.getConfiguration().tryGetProperty(ContentConfiguration.ADDAPPTR_TEST_MODE_ACCOUNT_ID, new Action1<Integer>() {
                @Override
                public void invoke(Integer accountId) {
                    AATKitConfig.setTestModeAccountId(accountId);
                    Logger.DIRECT.i(AddapptrIntegrator.class, "Using configured test mode account ID: " + accountId);
                }
            });
        }

        AATKit.init(AATKitConfig);
        AATKit.reconfigure(AATKitRuntimeConfig);

        final AppActivityTracker appActivityTracker = LockScreenAppEnv.get().AppActivityTracker;
        // Both lifecycle callbacks filter through isConsumerActivity, so unmarked activities never
        // reach AATKit, the auto-reload sets or the lock-screen set.
        appActivityTracker.LifecycleEvent.addCallback(ActivityLifecycleStage.RESUMED, new Action1<Activity>()
        {
            @Override
            public void invoke(Activity givenInstance)
            {
                if(isConsumerActivity(givenInstance))
                {
                    onConsumerActivityResumed(givenInstance);
                }
            }
        });
        appActivityTracker.LifecycleEvent.addCallback(ActivityLifecycleStage.PAUSED, new Action1<Activity>()
        {
            @Override
            public void invoke(Activity givenInstance)
            {
                if(isConsumerActivity(givenInstance))
                {
                    onConsumerActivityPaused(givenInstance);
                }
            }
        });

        // Debug controls: the two toggles are bound to the persisted booleans, and the button logs
        // AATKit's debug info on demand.
        if(Sdk.env().isDebuggable())
        {
            LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerToggle(
                MisarelContentDebugControlGroup.ADDAPPTR,
                "Is AATKit's debug window enabled?",
                isDebugWindowEnabled
            );

            LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerToggle(
                MisarelContentDebugControlGroup.ADDAPPTR,
                "Should force ad-placement (re)loads?",
                debugUtil_shouldForceReloadPlacements
            );

            LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerButton(
                MisarelContentDebugControlGroup.ADDAPPTR,
                "Dump AATKit's debug info to log",
                button -> Logger.DIRECT.i(AddapptrIntegrator.class, "-- Dump AATKit's debug info to log --\n" + AATKit.getDebugInfo())
            );
        }
    } //end onInit()

    /**
     * True only when at least one lock-screen host activity is resumed and the screen is on; for
     * example, one host resumed with the screen off gives false, and turning the screen on later
     * flips it to true.
     */
    private static void refreshIsLockScreenAdLoadOpportunityPropertyValue() {
        final boolean thereAreActiveActivities = activeLockScreenAssociatedActivities.containsElements();
        final boolean isScreenTurnedOn = LockScreenAppEnv.get().ScreenState.isTurnedOn();
        AddapptrIntegrator.isLockScreenAdLoadOpportunity.set(thereAreActiveActivities && isScreenTurnedOn);
    }

    /**
     * Driven by the persisted toggle's change event; outside debuggable builds the debug screen is
     * always disabled, whatever the stored value.
     */
    private static void updateAATKitConfigDebugShakeEnabledState()
    {
        if(LockScreenAppEnvOps.isDebuggable() && AddapptrIntegrator.isDebugWindowEnabled.get())
        {
            AATKit.enableDebugScreen();
        }

        else
        {
            AATKit.disableDebugScreen();
        }
    }

    //region Constructors & init's
    //================================================================>

    private AddapptrIntegrator() {
        super();
    }

    //endregion

    //region Fields & event-buses/-providers
    //================================================================>

    private static final LogChannel COMMON_LOG_CHANNEL = SdkLogChannel.LOCK_SCREEN_CONTENT;
    /**
     * Only this private handle is used to invoke signals; the same object is published read-only
     * as AdPlacementEventBus once its namespace, display name and log channel are set.
     */
    private static final ActionEventBus<IAATKitCallbackSignal> adPlacementEventBus = new ActionEventBus<IAATKitCallbackSignal>();
    public static final IActionEventBus<IAATKitCallbackSignal> AdPlacementEventBus = adPlacementEventBus
        .setStaticNamespace(AddapptrIntegrator.class)
        .setDisplayName("AdPlacementEventBus")
        .setLoggerChannel(COMMON_LOG_CHANNEL);

    /**
     * The consumer activity last reported to AATKit as resumed, or null once that activity has
     * been reported paused.
     */
    private static Activity activeActivityAsReportedToAATKit;
    /**
     * Lock-screen host activities currently resumed; its ContainsElements property feeds the
     * ad-load opportunity flag.
     */
    private static final ChangeNotifyingHashSet<Activity> activeLockScreenAssociatedActivities = new ChangeNotifyingHashSet<Activity>();
    static {
        activeLockScreenAssociatedActivities
        .setStaticNamespace(AddapptrIntegrator.class)
        .setDisplayName("activeLockScreenAssociatedActivities")
        .setLoggerChannel(COMMON_LOG_CHANNEL);
    }

    /**
     * Written only by refreshIsLockScreenAdLoadOpportunityPropertyValue and published read-only as
     * IsLockScreenAdLoadOpportunity.
     */
    private static final ChangeNotifyingProperty<Boolean> isLockScreenAdLoadOpportunity = new ChangeNotifyingProperty<Boolean>();
    public static final IChangeNotifyingReadableProperty<Boolean> IsLockScreenAdLoadOpportunity = isLockScreenAdLoadOpportunity
        .setStaticNamespace(AddapptrIntegrator.class)
        .setDisplayName("IsLockScreenAdLoadOpportunity")
        .setLoggerChannel(COMMON_LOG_CHANNEL);

    /**
     * Set by onInit; decides whether modifyRuntimeConfig pushes its changes to AATKit right away.
     */
    private static boolean hasInitializedAATKit;

    /**
     * Persisted in the main preferences, non-null and false until toggled; read once while
     * building AATKitConfig and afterwards watched through its change callback.
     */
    private static final PersistentBoolean isDebugWindowEnabled = PersistentBoolean.constructNew()
        .setFile(LockScreenAppEnv.get().MainPrefs)
        .setKey("com.misarel.android.miscSdkImpl.addapptr.AddapptrIntegrator.isDebugWindowEnabled")
        .setNonNull()
        .setInitialValue(false)
        ;

    /**
     * Persisted the same way; read only through debugUtil_shouldForceReloadPlacements().
     */
    private static final PersistentBoolean debugUtil_shouldForceReloadPlacements = PersistentBoolean.constructNew()
            .setFile(LockScreenAppEnv.get().MainPrefs)
            .setKey("com.misarel.content.core.miscSdkImpl.addapptr.AddapptrIntegrator.debugUtil_shouldForceReloadPlacements")
            .setNonNull()
            .setInitialValue(false)
            ;

    //endregion


    //region Static initialization
    //================================================================>

    static
    {
        // activeLockScreenAssociatedActivities --> isLockScreenAdLoadOpportunity:
        {
            // Recompute the flag whenever the set's non-empty state changes, and below whenever
            // the screen state changes.
            activeLockScreenAssociatedActivities.ContainsElements.addOnChangedEventCallback(new Action1<Boolean>() {
                @Override
                public void invoke(final Boolean containsElements)
                {
                    refreshIsLockScreenAdLoadOpportunityPropertyValue();
                }
            });

            LockScreenAppEnv.get().ScreenState.IsTurnedOn.getOnChangedEvent().addCallback(new Action1<Boolean>()
            {
                @Override
                public void invoke(final Boolean isTurnedOn)
                {
                    if(isTurnedOn)
                    {
                        // deferred to the UI handler when the screen turns on
                        LockScreenAppEnv.get().UiHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                refreshIsLockScreenAdLoadOpportunityPropertyValue();
                            }
                        });
                    }

                    else
                    {
                        // When the screen turns off the flag is recomputed immediately, so it
                        // drops without waiting for the handler.
                        refreshIsLockScreenAdLoadOpportunityPropertyValue();
                    }
                }
            });
        }

        {
            // Later changes to the persisted toggle switch AATKit's debug screen on or off; the
            // value at startup reaches AATKit through AATKitConfig instead.
            isDebugWindowEnabled.getOnChangedEvent().addCallback(new Action1<Boolean>()
            {
                @Override
                public void invoke(final Boolean enabled)
                {
                    updateAATKitConfigDebugShakeEnabledState();
                }
            });
        }

        // first invokation:
        {
            // Gives the flag its first value from the current screen state and the still-empty
            // set, rather than waiting for a change.
            refreshIsLockScreenAdLoadOpportunityPropertyValue();
        }
    } //end static init

    //endregion


    //region AATKit stuff
    //================================================================>

    private static final AATKitConfiguration AATKitConfig;
    static
    {
        // Each AATKit callback becomes a signal forwarded through
        // invokeImplicitAdPlacementEventOnMainThread; two callbacks, ad rules and unknown bundle
        // ID, are only logged.
        final AATKit.Delegate adDelegate = new AATKit.Delegate()
        {
            private final Logger logger = Logger.newDefaultInstance()
                    .setCustomChannel(COMMON_LOG_CHANNEL)
                    .setPolicy(LogPolicy.ALLOW_ALL)
                    .setTag("AATKit-Delegate Impl.")
            ;

            @Override
            public void aatkitHaveAd(final int placementId)
            {
                logger.d("aatkitHaveAd(...) --> placementId: " + placementId);

                // IDs with no placement declared through AddapptrPlacement are ignored. Only
                // Native and RewardedVideo placements produce a signal here; other types fall
                // through the switch without one, and banners arrive through the banner-view
                // callback.
                if(AddapptrPlacement.existsForId(placementId) == false)
                    return;

                final AddapptrPlacement placement = AddapptrPlacement.getInstanceForId(placementId);
                switch(placement.Type)
                {
                    case Native:
                    {
                        // The native signal fetches the ad from AATKit in its constructor, so that
                        // fetch happens here on the delegate's calling thread, before the post.
                        invokeImplicitAdPlacementEventOnMainThread(new AddapptrNativeAdAcquisitionSignal(placementId));
                        break;
                    }

                    case RewardedVideo:
                    {
                        invokeImplicitAdPlacementEventOnMainThread(new AddapptrRewardedVideoAcquisitionSignal(placementId));
                        break;
                    }
                }
            } //end aatkitHaveAd(...)

            @Override
            public void aatkitHaveAdForPlacementWithBannerView(final int placementId, final BannerPlacementLayout bannerView)
            {
                logger.d("aatkitHaveAdForPlacementWithBannerView(...) --> placementId: " + placementId + " -- bannerView: " + bannerView);
                invokeImplicitAdPlacementEventOnMainThread(new AddapptrBannerAdAcquisitionSignal(placementId, bannerView));
            }

            @Override
            public void aatkitObtainedAdRules(final boolean fromTheServer)
            {
                logger.d("aatkitObtainedAdRules(...) --> fromTheServer: " + fromTheServer);
            }

            @Override
            public void aatkitPauseForAd(final int placementId)
            {
                logger.d("aatkitPauseForAd(...) --> placementId: " + placementId);
                invokeImplicitAdPlacementEventOnMainThread(new AddapptrAdPlacementSignal(placementId, AddapptrAdPlacementSignalType.PAUSE_FOR_AD));
            }

            @Override
            public void aatkitResumeAfterAd(final int placementId)
            {
                logger.d("aatkitResumeAfterAd(...) --> placementId: " + placementId);
                invokeImplicitAdPlacementEventOnMainThread(new AddapptrAdPlacementSignal(placementId, AddapptrAdPlacementSignalType.RESUME_AFTER_AD));
            }

            @Override
            public void aatkitUnknownBundleId()
            {
                logger.d("aatkitUnknownBundleId()");
            }

            @Override
            public void aatkitNoAd(final int placementId)
            {
                logger.d("aatkitNoAd(...) --> placementId: " + placementId);
                invokeImplicitAdPlacementEventOnMainThread(new AddapptrAdPlacementSignal(placementId, AddapptrAdPlacementSignalType.NO_AD));
            }

            @Override
            public void aatkitShowingEmpty(final int placementId)
            {
                logger.d("aatkitShowingEmpty(...) --> placementId: " + placementId);
                invokeImplicitAdPlacementEventOnMainThread(new AddapptrAdPlacementSignal(placementId, AddapptrAdPlacementSignalType.SHOWING_EMPTY));
            }

            @Override
            public void aatkitHaveVASTAd(final int placementId, final VASTAdData vastAdData)
            {
                logger.d("aatkitHaveVASTAd(...) --> placementId: " + placementId + " -- data: " + vastAdData);
                invokeImplicitAdPlacementEventOnMainThread(new AddapptrVastAdAcquisitionSignal(placementId, vastAdData));
            }

            @Override
            public void aatkitUserEarnedIncentive(final int placementId)
            {
                logger.d("aatkitUserEarnedIncentive(...) --> placementId: " + placementId);
                invokeImplicitAdPlacementEventOnMainThread(new AddapptrAdPlacementSignal(placementId, AddapptrAdPlacementSignalType.USER_EARNED_INCENTIVE));
            }
        };

        // Built once from the application, with geolocation on, the delegate attached, and debug
        // shake on only in debuggable builds with the persisted toggle set.
        AATKitConfig = new AATKitConfiguration(LockScreenAppEnv.getApplication());
        AATKitConfig.setUseGeoLocation(true);
        AATKitConfig.setDelegate(adDelegate);
        AATKitConfig.setUseDebugShake(LockScreenAppEnvOps.isDebuggable() && isDebugWindowEnabled.get());

        if(AdStreamConfigs.shouldEmployTestAdsAndDevices())
        {
            AATKitConfig.setTestModeAccountId(TEST_ID);
        }
    } //AATKitConfig --> static init

    /**
     * Shared runtime configuration, edited through modifyRuntimeConfig and applied by onInit;
     * being declared last, it is the final static field assigned during class initialization.
     */
    private static final AATKitRuntimeConfiguration AATKitRuntimeConfig = new AATKitRuntimeConfiguration();


    //endregion


}//end class
