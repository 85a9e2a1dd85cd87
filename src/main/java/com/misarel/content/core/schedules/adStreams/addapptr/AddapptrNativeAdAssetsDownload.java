/*
 * Downloads the icon and main-image bitmaps of one AATKit native ad on an AsyncTask and reports
 * the outcome through optional callbacks in Args. startNew fills a fresh Args through the caller's
 * initializer and requires nativeAdData. It resolves both image URLs up front, then starts the
 * task with its own clone of the arguments. The callback order is onStarted before the background
 * work, then onEnded followed by either onSuccessful with the assets or onFailed. On cancellation,
 * onEnded and then onCancelled run instead. Any exception during the download is swallowed and
 * reported only as a failure.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltator.addapptr.ad.NativeAdData;
import com.misarel.content.core.miscSdkImpl.addapptr.AATKitOps;
import com.misarel.content.core.schedules.model.v60.ImageFile;
import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.miscUtil.OccurrenceCounter;

import java.net.URL;

/**
 * An asynchronous download of resources which are essential to rendering a presentable
 * [Addapptr] [NativeAd], whose instance-data is provided as arguments.
 */
@SuppressWarnings("WeakerAccess")
public final class AddapptrNativeAdAssetsDownload {
	/**
	 * One download's settings and callbacks, each callback optional and invoked null-safely.
	 * Object.clone makes a shallow copy, so the callbacks and nativeAdData are shared with the
	 * copy.
	 */
	public static final class Args implements Cloneable {
		public boolean			logEvents;
		public Action			onCancelled, onEnded;
		public Action1<AddapptrNativeAdAssets>
								onSuccessful;
		public Action			onFailed, onStarted;
		
		/**
		 * A plain copy of native-ad data provided by [Addapptr] which will be distinctly
		 * accessed per-operation (contrary to internally).
		 */
		public NativeAdData		nativeAdData;
		
		/**
		 * Used only to label log messages and may stay null, in which case the concatenated
		 * messages print "null".
		 */
		public Integer			metadata_placementId;
		
		
		
		//
		// # ARGS-INFRASTRUCTURE RELATED
		//
		
		
		@SuppressLint("MissingSuperCall")
		@NonNull
		@Override
		public Args clone() {
			try { return (Args)super.clone(); }
			catch(final CloneNotSupportedException e) { throw new RuntimeException(e); }
		}
	}
	/**
	 * Carries the background outcome to onPostExecute. The two factories pair success with assets
	 * and failure with a null reference.
	 */
	private static final class AsyncTaskResult {
		/**
		 * Value indicative of whether the task was executed successfully.
		 *
		 * @see #WasSuccessful
		 */
		public final boolean							WasSuccessful;
		public final AddapptrNativeAdAssets			DownloadedResourcesRef;
		
		
		
		private AsyncTaskResult(
			boolean							wasSuccessful,
			@Nullable AddapptrNativeAdAssets
											downloadedResourcesRef
		) {
			WasSuccessful = wasSuccessful;
			DownloadedResourcesRef = downloadedResourcesRef;
		}
		
		
		
		/**
		 * @param downloadedResourcesRef an object instance that becomes the downloaded
		 *        resources carried by this instance, referenced by
		 *        {@link #DownloadedResourcesRef}.
		 * @return a newly initialized successful execution result.
		 */
		public static AsyncTaskResult newSuccessful(@NonNull AddapptrNativeAdAssets downloadedResourcesRef) {
			return new AsyncTaskResult(true, downloadedResourcesRef);
		}
		
		/**
		 * @return a newly initialized unsuccessful execution result.
		 */
		public static AsyncTaskResult newUnsuccessful() {
			return new AsyncTaskResult(false, null);
		}
	}
	
	
	
	// This is a static holder technically.
	private AddapptrNativeAdAssetsDownload() {}
	
	public static void startNew(@NonNull Initializer<Args> argsInitializer) {
		if(argsInitializer == null) throw new NullArgumentException("argsInitializer");
		
		final Args newArgs = new Args();
		argsInitializer.onInitialize(newArgs);
		
		if(newArgs.nativeAdData == null)
			throw new IllegalArgumentException("Did not provide 'nativeAdData' in arguments.");
		
		// Both URLs are read on the calling thread before the task starts, so the background work
		// and the start log use the same values.
		final String
			iconImageUrl = AATKitOps.tempWorkaround__getNativeAdIconUrl(newArgs.nativeAdData),
			mainImageUrl = AATKitOps.tempWorkaround__getNativeAdImageUrl(newArgs.nativeAdData);
		
		new AsyncTask<Void, Void, AsyncTaskResult>() {
			final Args									args;
			
			private final Logger						logger;
			
			{
				// The task keeps its own shallow clone, so if the initializer keeps a reference to
				// newArgs and changes its fields later, the running download is not affected.
				args = newArgs.clone();
				
				// Logs everything only when logEvents is set. The tag carries a suffix from a
				// counter incremented per download, so concurrent downloads can be told apart in
				// the logs.
				logger = Logger.newDefaultInstance()
					.setPolicy(args.logEvents ? LogPolicy.ALLOW_ALL : LogPolicy.WARNINGS_AND_ERRORS_ONLY)
					.setTagFromDisplayNameOf(AddapptrNativeAdAssetsDownload.class,
						"#" + OccurrenceCounter.SharedClassInstanceCounter.preIncrementCount(AddapptrNativeAdAssetsDownload.class)
					);
			}
			
			@Override
			protected void onCancelled() {
				logger.i("Cancelled download of resources for native ad-instance with placement-ID '" + args.metadata_placementId + "'.");
				
				// onEnded runs before onCancelled, matching the order onPostExecute uses for
				// onEnded and the outcome callback.
				ActionOps.invokeNullSafe(args.onEnded);
				ActionOps.invokeNullSafe(args.onCancelled);
			}
			
			@Override
			protected void onPreExecute() {
				logger.i(StringOps.formatCSharpStyle("Starting new download of resources for native ad-instance with placement-ID '{0}' ... (iconImageUrl='{1}'; mainImageUrl='{2}')",
					args.metadata_placementId,
					iconImageUrl,
					mainImageUrl
				));
				
				ActionOps.invokeNullSafe(args.onStarted);
			}
			
			@Override
			protected AsyncTaskResult doInBackground(Void...ignored) {
				try {
					// A null icon URL yields a null icon bitmap. The main-image URL has no such
					// check, so a null one makes new URL throw, and the download counts as failed.
					return AsyncTaskResult.newSuccessful(new AddapptrNativeAdAssets(
						iconImageUrl != null
							? ImageFile.download(new URL(iconImageUrl)).getBitmap(null)
							: null,
						ImageFile.download(new URL(mainImageUrl)).getBitmap(null)
					));
				}
				catch(final Exception e) {
					// A failure in either download discards both bitmaps, and callers learn of it
					// only through onFailed, without the exception.
					return AsyncTaskResult.newUnsuccessful();
				}
			}
			
			@Override
			protected void onPostExecute(AsyncTaskResult result) {
				// onEnded fires before the outcome callback in both branches.
				ActionOps.invokeNullSafe(args.onEnded);
				
				if(result.WasSuccessful) {
					logger.i("Successfully downloaded resources for native ad-instance with placement-ID '" + args.metadata_placementId + "'.");
					ActionOps.invokeNullSafe(args.onSuccessful, result.DownloadedResourcesRef);
				}
				else {
					logger.w("Failed to download resources for native ad-instance with placement-ID '" + args.metadata_placementId + "'.");
					ActionOps.invokeNullSafe(args.onFailed);
				}
			}
		}.execute();
	}
}
