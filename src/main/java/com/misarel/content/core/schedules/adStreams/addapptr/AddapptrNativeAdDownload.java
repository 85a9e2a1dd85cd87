/*
 * Starts a download of one AATKit native ad for a placement, building on
 * AbstractAddapptrAdDownload for the shared lifecycle. This class supplies only the event wiring.
 * Within the given callback scope it subscribes to placement signals and native-ad acquisition
 * signals on the shared AATKit event bus, and it turns matching signals into end scenarios for the
 * wrapped callback.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import androidx.annotation.NonNull;

import com.taltator.addapptr.ad.NativeAdData;
import com.misarel.content.core.miscSdkImpl.addapptr.AddapptrAdPlacementSignal;
import com.misarel.content.core.miscSdkImpl.addapptr.AddapptrIntegrator;
import com.misarel.content.core.miscSdkImpl.addapptr.AddapptrNativeAdAcquisitionSignal;
import com.misarel.content.core.miscSdkImpl.addapptr.IAATKitCallbackSignal;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.eventBusUtil.IActionEventBus;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;

/**
 * Downloads a single instance of [Addapptr] [NativeAdData].
 */
@SuppressWarnings("WeakerAccess")
public final class AddapptrNativeAdDownload
extends AbstractAddapptrAdDownload<NativeAdData> {
	// Instantiable only statically.
	private AddapptrNativeAdDownload(
		@NonNull AddapptrAdDownloadArgs<NativeAdData>
			argsArg
	) {
		super(argsArg);
	}
	
	
	
	@SuppressWarnings("UnusedReturnValue")
	@NonNull
	public static AddapptrNativeAdDownload startNew(@NonNull AddapptrAdDownloadArgs.Setup<NativeAdData> argsSetup) {
		if(argsSetup == null) throw new NullArgumentException("argsSetup");
		
		// The setup fills a fresh args object, which then follows the same path as the other
		// overload.
		return startNew(argsSetup.__setup(new AddapptrAdDownloadArgs<>()));
	}
	@NonNull
	public static AddapptrNativeAdDownload startNew(@NonNull AddapptrAdDownloadArgs<NativeAdData> args_arg) {
		if(args_arg == null) throw new NullArgumentException("args");
		
		final AddapptrNativeAdDownload newDownload = new AddapptrNativeAdDownload(args_arg);
		newDownload.start();
		
		return newDownload;
	}
	
	@Override
	protected void handleAATKitEventCallbackAssignments(
		@NonNull IScopeHolder callbackScope,
		final int placementId,
		final @NonNull Action2<EndScenario, NativeAdData>
		            wrappedCallback
	) {
		final IActionEventBus<IAATKitCallbackSignal>
		    adPlacementEventBus     = AddapptrIntegrator.AdPlacementEventBus;
		adPlacementEventBus.addScopedCallback(
			callbackScope,
			AddapptrAdPlacementSignal.class,
			new Action1<AddapptrAdPlacementSignal>() {
				@Override
				public void invoke(@NonNull AddapptrAdPlacementSignal arg) {
					// Skips signals for other placements and signals another listener already
					// consumed, then claims this one so no other subscriber handles it as well.
					if(arg.PlacementId != placementId) return;
					if(arg.isMarkedConsumed()) return;
					
					arg.markConsumed();
					
					// An empty showing ends as DISCARDED and a missing ad as NO_FILL, both without
					// data. Any other signal type is consumed but ends nothing.
					switch(arg.Type) {
						case SHOWING_EMPTY: {
							wrappedCallback.invoke(EndScenario.DISCARDED, null);
						} break;
						case NO_AD: {
							wrappedCallback.invoke(EndScenario.NO_FILL, null);
						}
						default: break;
					}
				}
			}
		);
		adPlacementEventBus.addScopedCallback(
			callbackScope,
			AddapptrNativeAdAcquisitionSignal.class,
			new Action1<AddapptrNativeAdAcquisitionSignal>() {
				@Override
				public void invoke(@NonNull AddapptrNativeAdAcquisitionSignal arg) {
					if(arg.PlacementId != placementId) return;
					if(arg.isMarkedConsumed()) return;
					
					arg.markConsumed();
					// Only an acquisition signal delivers ad data, and it ends the download as
					// SUCCESSFUL.
					wrappedCallback.invoke(EndScenario.SUCCESSFUL, arg.AdData);
				}
			}
		);
	}
}
