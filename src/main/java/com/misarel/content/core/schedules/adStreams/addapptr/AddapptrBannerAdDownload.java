/*
 * Banner-specific download. Within the download's callback scope it subscribes to two integrator
 * event-bus signal types, filters them by placement id, and maps them to end scenarios. Signals
 * are marked consumed so that only one listener acts on each. The static factories construct and
 * start a download in a single call.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import com.taltator.addapptr.BannerPlacementLayout;
import com.misarel.content.core.miscSdkImpl.addapptr.AddapptrAdPlacementSignal;
import com.misarel.content.core.miscSdkImpl.addapptr.AddapptrBannerAdAcquisitionSignal;
import com.misarel.content.core.miscSdkImpl.addapptr.AddapptrIntegrator;
import com.misarel.content.core.miscSdkImpl.addapptr.IAATKitCallbackSignal;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.eventBusUtil.IActionEventBus;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;

public class AddapptrBannerAdDownload
        extends AbstractAddapptrAdDownload<BannerPlacementLayout> {
    
    private AddapptrBannerAdDownload(AddapptrAdDownloadArgs<BannerPlacementLayout> args) {
        super(args);
    }
    
    @Override
    protected void handleAATKitEventCallbackAssignments(
            IScopeHolder callbackScope,
            final int placementId,
            final Action2<EndScenario, BannerPlacementLayout> wrappedCallback) {
        IActionEventBus<IAATKitCallbackSignal> bus = AddapptrIntegrator.AdPlacementEventBus;
        
        bus.addScopedCallback(
                callbackScope,
                AddapptrAdPlacementSignal.class,
                new Action1<AddapptrAdPlacementSignal>() {
                    @Override
                    public void invoke(AddapptrAdPlacementSignal signal) {
                        // Signals for other placements are left untouched and unconsumed.
                        if (signal.PlacementId != placementId) {
                            return;
                        }
                        
                        // A signal already claimed by another listener is skipped; otherwise this
                        // listener claims it before acting.
                        if (signal.isMarkedConsumed()) {
                            return;
                        }
                        signal.markConsumed();
                        
                        switch (signal.Type) {
                            // SHOWING_EMPTY ends the download as DISCARDED and NO_AD as NO_FILL;
                            // any other type is consumed but leaves the download running.
                            case SHOWING_EMPTY:
                                wrappedCallback.invoke(EndScenario.DISCARDED, null);
                                break;
                            
                            case NO_AD:
                                wrappedCallback.invoke(EndScenario.NO_FILL, null);
                                break;
                        
                        }
                    }
                });
        
        bus.addScopedCallback(
                callbackScope,
                AddapptrBannerAdAcquisitionSignal.class,
                new Action1<AddapptrBannerAdAcquisitionSignal>() {
                    
                    @Override
                    public void invoke(AddapptrBannerAdAcquisitionSignal signal) {
                        if (signal.PlacementId != placementId) {
                            return;
                        }
                        
                        // If another listener already claimed this layout, this download ends as
                        // DISCARDED instead of sharing it.
                        if (signal.isMarkedConsumed()) {
                            wrappedCallback.invoke(EndScenario.DISCARDED, null);
                            return;
                        }
                        signal.markConsumed();
                        
                        // A null layout here still ends the download, but the base class reports
                        // it as discarded.
                        wrappedCallback.invoke(EndScenario.SUCCESSFUL, signal.PlacementLayout);
                    }
                }
        );
    }
    
    
    /**
     * A refused reload ends and destroys the instance inside start(), so the returned download may
     * already be finished.
     */
    public static AddapptrBannerAdDownload startNew(AddapptrAdDownloadArgs<BannerPlacementLayout> args) {
        if (args == null) {
            throw new NullArgumentException("args");
        }
        
        AddapptrBannerAdDownload instance = new AddapptrBannerAdDownload(args);
        instance.start();
        
        return instance;
    }
    
    public static AddapptrBannerAdDownload startNew(AddapptrAdDownloadArgs.Setup<BannerPlacementLayout> argsSetup) {
        if (argsSetup == null) {
            throw new NullArgumentException("argsSetup");
        }
        
        // A fresh args instance is passed to the setup, and the args it returns are used to start
        // the download.
        AddapptrAdDownloadArgs<BannerPlacementLayout> args = new AddapptrAdDownloadArgs<>();
        
        return startNew(argsSetup.__setup(args));
    }
}
