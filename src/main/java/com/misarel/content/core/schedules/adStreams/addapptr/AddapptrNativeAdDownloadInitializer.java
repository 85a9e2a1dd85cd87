/*
 * Holds the context of one native ad download until its asset-download arguments are ready: the
 * stream, source tag, NativeAdData, completion callback and placement ID are fixed at
 * construction, and onInitialize hands all of them, together with the prepared
 * AddapptrNativeAdAssetsDownload.Args, to the stream's onDownloadArgsPrepared.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import com.taltator.addapptr.ad.NativeAdData;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.interfaces.Initializer;

final public class AddapptrNativeAdDownloadInitializer implements Initializer<AddapptrNativeAdAssetsDownload.Args>
{
//<editor-fold desc="Implementation">

	public final AddapptrNativeAdStream stream;
	public final String sourceTag;
	public final NativeAdData nativeAdData;
	public final Action1<AddapptrNativeAd> onCompleted;
	public final int placementId;

 	public AddapptrNativeAdDownloadInitializer(AddapptrNativeAdStream stream, String sourceTag, NativeAdData nativeAdData, Action1<AddapptrNativeAd> onCompleted, int placementId) {
		this.stream = stream;
		this.sourceTag = sourceTag;
		this.nativeAdData = nativeAdData;
		this.onCompleted = onCompleted;
		this.placementId = placementId;
	}

	@Override
	public void onInitialize(AddapptrNativeAdAssetsDownload.Args args) {
		stream.onDownloadArgsPrepared(sourceTag, nativeAdData, onCompleted, placementId, args);
	}

//</editor-fold>
}
