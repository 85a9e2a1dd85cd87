/*
 * Runs one AATKit placement reload as a single-use process and waits on the shared
 * AddapptrIntegrator event bus for a signal with the same placement ID. startNew builds Args from
 * an ArgsSetup, validates them and starts the reload. The process then ends exactly once, as
 * cancelled, discarded, successful or failed, and on ending it runs the generic onEnded callback,
 * then the callback for that scenario, then destroys itself. State goes NOT_STARTED, then
 * IN_PROGRESS, then ENDED, and the bus handlers live in a child scope that is destroyed on ending.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.ad.VASTAdData;
import com.misarel.content.core.miscSdkImpl.addapptr.AddapptrAdPlacementSignal;
import com.misarel.content.core.miscSdkImpl.addapptr.AddapptrIntegrator;
import com.misarel.content.core.miscSdkImpl.addapptr.AddapptrVastAdAcquisitionSignal;
import com.misarel.content.core.miscSdkImpl.addapptr.IAATKitCallbackSignal;
import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.ProcessState;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventBusUtil.IActionEventBus;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.processManagement.ProcessInitiationArgs;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

public final class AddapptrVastAdDownload
extends OwnableScopeObject
{
	/**
	 * Selects which Args callback onEnded runs after the generic one.
	 */
	private enum EndScenario
	{
		CANCELLED,
		DISCARDED,
		SUCCESSFUL,
		FAILED
	}


	/**
	 * placementId is required. scope, if given, becomes the parent, and each callback may be left
	 * null because they are all invoked null-safely.
	 */
	public static final class Args
	extends ProcessInitiationArgs<Args>
	{
		public Integer placementId;
		public IScopeHolder scope;

		public Action onEnded;
		public Action onDiscarded;
		public Action onCancelled;
		public Action1<VASTAdData> onSuccessful;
		public Action onFailed;

		public boolean logEvents;


		/**
		 * A field-by-field copy that shares the callback references; any field added to Args has
		 * to be copied here as well.
		 */
		@Override
		protected void copyStateFrom(Args src)
		{
			placementId = src.placementId;
			scope = src.scope;

			onEnded = src.onEnded;
			onDiscarded = src.onDiscarded;
			onCancelled = src.onCancelled;
			onSuccessful = src.onSuccessful;
			onFailed = src.onFailed;

			logEvents = src.logEvents;
		}
	}

	public static abstract class ArgsSetup
		extends ProcessInitiationArgs.Setup<Args> {}


	private Args args;
	private ProcessState state;

	private OwnableScopeObject aatKitCallbackScope;


	private AddapptrVastAdDownload(Args args)
	{
		if (args.placementId == null)
		{
			throw new IllegalArgumentException("Did not provide 'placementId' in arguments.");
		}

		if (args.scope != null)
		{
			setParent(args.scope);
		}

		this.args = args;

		state = ProcessState.NOT_STARTED;

		// With logEvents false, the debug and info messages are dropped, but discarded warnings
		// and failure errors are still logged.
		_Log.setPolicy(args.logEvents
			? LogPolicy.ALLOW_ALL
			: LogPolicy.WARNINGS_AND_ERRORS_ONLY);
	}


	/**
	 * The guard turns every call after the first into a no-op, so, for example, cancel() after a
	 * success does nothing. The callback scope is destroyed before any callback runs, so no
	 * further bus signal can reach this instance.
	 */
	private void onEnded(EndScenario scenario, VASTAdData dataOnSuccessfulDownload)
	{
		if (state == ProcessState.ENDED)
		{
			return;
		}
		state = ProcessState.ENDED;

		// The scope exists here because start creates it before the reload request can lead to an
		// ending.
		aatKitCallbackScope.destroySafe();

		ActionOps.invokeNullSafe(args.onEnded);

		switch (scenario)
		{
			case CANCELLED:
			{
				_Log.d("New VAST ad-download with placement-ID '" + args.placementId + "' was cancelled.");
				ActionOps.invokeNullSafe(args.onCancelled);
				break;
			}
			case DISCARDED:
			{
				_Log.w("New VAST ad-download with placement-ID '" + args.placementId + "' was discarded. (Perhaps exceeded max. download-queue size of 10 (?), or otherwise simply no content available to serve.)");
				ActionOps.invokeNullSafe(args.onDiscarded);
				break;
			}
			case SUCCESSFUL:
			{
				ActionOps.invokeNullSafe(args.onSuccessful, dataOnSuccessfulDownload);
				break;
			}
			case FAILED:
			{
				_Log.e("Failed to download new VAST ad-download with placement-ID '" + args.placementId + "'.");
				ActionOps.invokeNullSafe(args.onFailed);
				break;
			}
		}

		destroySafe();
	}

	private void onEnded(EndScenario scenario)
	{
		onEnded(scenario, null);
	}

	private void onPlacementEventCallback(final AddapptrAdPlacementSignal signal)
	{
		// The bus is shared by all placements, so signals for other placement IDs are ignored.
		if (signal.PlacementId != args.placementId) { return; }

		// Only SHOWING_EMPTY (discarded) and NO_AD (failed) end the download; every other signal
		// type is ignored.
		switch (signal.Type)
		{
			case SHOWING_EMPTY:
			{
				onEnded(EndScenario.DISCARDED);
				break;
			}
			case NO_AD:
			{
				onEnded(EndScenario.FAILED);
				break;
			}
		}
	}

	private void onVastAdAcquisitionCallback(AddapptrVastAdAcquisitionSignal signal)
	{
		if (signal.PlacementId != args.placementId) { return; }

		onEnded(EndScenario.SUCCESSFUL, signal.Data);
	}

	/**
	 * May run once, only on a fresh, undisposed instance. Any other call throws.
	 */
	private void start()
	{
		if (hasDisposalStarted()) { throw new InvalidPostDisposalOperationException(); }
		if (state != ProcessState.NOT_STARTED) { throw new InvalidOperationException(); }
		state = ProcessState.IN_PROGRESS;

		aatKitCallbackScope = new OwnableScopeObject("AATKit Callback-Scope");
		aatKitCallbackScope.setParent(this);

		IActionEventBus<IAATKitCallbackSignal> eventBus = AddapptrIntegrator.AdPlacementEventBus;

		// Handlers are registered before the reload request so that a signal raised in response
		// already has a handler.
		eventBus.addScopedCallback(
			aatKitCallbackScope,
			AddapptrAdPlacementSignal.class,
			new Action1<AddapptrAdPlacementSignal>()
			{
				@Override
				public void invoke(AddapptrAdPlacementSignal arg)
				{
					AddapptrVastAdDownload.this.onPlacementEventCallback(arg);
				}
			});

		eventBus.addScopedCallback(
			aatKitCallbackScope,
			AddapptrVastAdAcquisitionSignal.class,
			new Action1<AddapptrVastAdAcquisitionSignal>()
			{
				@Override
				public void invoke(AddapptrVastAdAcquisitionSignal arg)
				{
					AddapptrVastAdDownload.this.onVastAdAcquisitionCallback(arg);
				}
			});


		_Log.i("Starting new VAST ad-download with placement-ID '" + args.placementId + "'...");
		// A false result ends the process as discarded at once, so startNew can return an instance
		// that has already been destroyed.
		if (!AATKit.reloadPlacement(args.placementId, AddapptrIntegrator.debugUtil_shouldForceReloadPlacements()))
		{
			onEnded(EndScenario.DISCARDED);
		}
	}


	/**
	 * Setting ENDED makes later cancel() calls return at the onEnded guard instead of touching the
	 * args field, which is now null.
	 */
	@Override
	protected void onDestroyStarting()
	{
		args = null;
		state = ProcessState.ENDED;

		aatKitCallbackScope = null;
	}


	/**
	 * Throws for a null setup. The returned instance is already started and may already have
	 * ended.
	 */
	public static AddapptrVastAdDownload startNew(ArgsSetup argsSetup)
	{
		if (argsSetup == null)
		{
			throw new NullArgumentException("argsSetup");
		}

		Args args = argsSetup.execute(Args.class);

		AddapptrVastAdDownload newInstance = new AddapptrVastAdDownload(args);
		newInstance.start();

		return newInstance;
	}

	/**
	 * Has no effect once the download has ended or been destroyed.
	 */
	public void cancel()
	{
		onEnded(EndScenario.CANCELLED);
	}



}
