/*
 * Base for AdMob-backed programmatic streams that gates each new ad download and leaves the actual
 * work to subclasses through onStartNewAdDownload.
 */
package com.misarel.content.core.schedules.adStreams.admob;

import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdStream;

abstract class AdMobAdStream extends ProgrammaticAdStream
{
//<editor-fold desc="Implementation">

	@SuppressWarnings("mx:non-matching-member-visibility")
	protected AdMobAdStream(int scheduleId, String streamId, Long expectedDurationSeconds /* nullable */) {
		super(scheduleId, streamId, expectedDurationSeconds /* nullable */);
		// Throws NotFullyInitializedException unless AdMobIntegrator has finished its init, so no
		// AdMob stream can be built before the SDK is set up.
		AdMobIntegrator._assertIsInitialized();
	}

	@Override
	protected final void startNewAdDownload() {
		// Once the shared soft cap is reached the request is dropped, not deferred, and the
		// subclass is not called.
		if( ProgrammaticAdStream.tempWorkaround_hasReachedSoftAdCap()) {
			_Log.w("Ignoring new ad download start-prompt; has reached \"soft ad cap\".");
			return;
		}
		onStartNewAdDownload();
	}

	protected abstract void onStartNewAdDownload();

//</editor-fold>
}
