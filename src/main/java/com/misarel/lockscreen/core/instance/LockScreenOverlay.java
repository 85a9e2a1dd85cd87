/*
 * Hosts one lock-screen overlay on a given root content layer. The constructor builds the shared
 * event bus, the GUI updater, the component and state managers, the focus provider, the policy
 * handlers, the snackbar manager and the events, scoping most of them to the root view scope or to
 * the overlay itself. It then attaches itself as a component, initializes the state manager and
 * fires CreatedEarly. The rest of initialization is posted to the UI handler, where Created fires,
 * queued post-init callbacks run and the launch arguments' created-instance handler is called.
 * After that, state-manager callbacks keep the cancel-focus button's visibility current, and
 * destruction dismisses the presence host.
 */
package com.misarel.lockscreen.core.instance;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.configs.ILockScreenConfig;
import com.misarel.lockscreen.core.presence.LockScreenDismissalReason;
import com.misarel.lockscreen.core.presence.LockScreenPresenceScope;
import com.misarel.lockscreen.core.uiUtil.ActivitylessAlertDialogBuilder;
import com.misarel.lockscreen.core.uiUtil.ActivitylessSnackbarOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.uiUtil.GuiUpdater;
import com.misarel.mx.android.uiUtil.ViewExtensions;
import com.misarel.mx.android.uiUtil.abstraction.ISnackbarManager;
import com.misarel.mx.android.uiUtil.activityless.ActivitylessSnackbar;
import com.misarel.mx.android.uiUtil.activityless.ActivitylessSnackbarManager2;
import com.misarel.mx.android.uiUtil.canvasFx.CanvasFxView;
import com.misarel.mx.android.uiUtil.dialogs.AbstractAlertDialogBuilder;
import com.misarel.mx.android.uiUtil.dialogs.IDialog;
import com.misarel.mx.android.uiUtil.dialogs.IFocusableDialog;
import com.misarel.mx.android.uiUtil.graphics.GraphicsDrawerImpl;
import com.misarel.mx.android.uiUtil.graphics.IGraphicsDrawer;
import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.LogChannel;
import com.misarel.mx.java.ProcessState;
import com.misarel.mx.java.Property;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.dp;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.evaluationUtil.PolicyHandler;
import com.misarel.mx.java.eventBusUtil.IInvokableActionEventBus;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.eventUtil.ActionEvent2;
import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.exceptions.UnexpectedScenarioException;
import com.misarel.mx.java.focusHandling.FocusProviderModule;
import com.misarel.mx.java.focusHandling.IFocusProvider;
import com.misarel.mx.java.hierarchyUtil.HierarchySearchMode;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IActionEvent2;
import com.misarel.mx.java.interfaces.IHasInitializationState;
import com.misarel.mx.java.interfaces.IInvokableActionEvent1;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.OwnableScopeObject;
import com.misarel.mx.java.refManagement.ScopeObject;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.sdk.androidlib.unsorted.SdkLogChannel;

import java.util.ArrayList;

@ILockScreenComponent.Implementation
public final class LockScreenOverlay extends ScopeObject implements IHasInitializationState, ViewExtensions, ICompositedLockScreen, ILockScreenComponent
{
	private final static LogChannel COMMON_LOG_CHANNEL = SdkLogChannel.LOCK_SCREEN_CORE_GUI;
	/**
	 * Raised inside the constructor once the state manager is initialized, so listeners see the
	 * overlay before Created, which fires only from the deferred completeInitialization.
	 */
	private static final ActionEvent1<LockScreenOverlay> onCreatedEarly = new ActionEvent1<LockScreenOverlay>().setStaticNamespace(LockScreenOverlay.class).setDisplayName("CreatedEarly").setLoggerChannel(COMMON_LOG_CHANNEL);
	public static final IActionEvent1<LockScreenOverlay> CreatedEarly = onCreatedEarly;
	private static final ActionEvent1<LockScreenOverlay> onCreated = new ActionEvent1<LockScreenOverlay>().setStaticNamespace(LockScreenOverlay.class).setDisplayName("Created").setLoggerChannel(COMMON_LOG_CHANNEL);
	public static final IActionEvent1<LockScreenOverlay> Created = onCreated;

	/**
	 * Shared by every overlay: each constructor registers the new overlay as an advocate, so
	 * InstanceExists reads true while any registered advocate remains.
	 */
	private static final PolicyHandler instanceExists = PolicyHandler.newInstance(LockScreenOverlay.class, "instanceExists");
	public static final IChangeNotifyingReadableProperty<Boolean> InstanceExists = instanceExists.HasAdvocates;

	/**
	 * Callbacks handed to invokeOnPostInitComplete before initialization ended; flushed and
	 * cleared once in completeInitialization.
	 */
	private final ArrayList<Action> pendingPostInitCallbacks = new ArrayList<>();
	/**
	 * Moves NOT_STARTED to IN_PROGRESS to ENDED, with the last two steps set only inside
	 * completeInitialization around the Created event.
	 */
	private ProcessState initializationState = ProcessState.NOT_STARTED;

	public final IInvokableActionEventBus<Object> CommonEventBus;
	public final GuiUpdater GuiUpdater;

	private final LockScreenComponentManager componentManager;
	private final LockScreenStateManager stateManager;

	public final LockScreenPresenceScope PresenceHost;
	/**
	 * Holds the same object as RootViewScope; the private field keeps the OwnableScopeObject type
	 * needed for isDestroyed and component creation.
	 */
	private final OwnableScopeObject rootViewScope;
	public final IScopeHolder RootViewScope;

	private final ViewGroup rootPanel;
	private final LockScreenLayout lsLayout;

	/**
	 * Containers in the root panel into which snackbars and dialogs are instantiated, since there
	 * is no Activity window to host them.
	 */
	private final FrameLayout tempSnackbarInstanceDest, dialogInstanceDest;
	public final CanvasFxView FxPanel;
	private final View cancelFocusButton;

	public final IGraphicsDrawer GraphicsDrawer;

	@Deprecated public final PolicyHandler BackgroundImageDimming;
	@Deprecated public final PolicyHandler BackgroundImageDimmingSuppression;
	@Deprecated public final PolicyHandler WidgetDimming;
	@Deprecated public final PolicyHandler ApplyStrongDimming;
	public final PolicyHandler FocusableCancelButtonPresence;
	public final IFocusProvider FocusProvider;
	private final FocusProviderModule focusProvider;

	private final ActionEvent onReset;
	public final IActionEvent Reset;

	@Deprecated
	private final ActionEvent1<MotionEvent> onInteractionPaneTouchedEvent;
	@Deprecated
	public final IActionEvent1<MotionEvent> InteractionPaneTouched;

	private final ActionEvent onOverlayTouchStart;
	/**
	 * Exposed as an invokable event, so code holding the overlay can raise parallax offsets as
	 * well as listen to them.
	 */
	public final IInvokableActionEvent1<ParallaxOffsetArgs> ParallaxOffsetChanged;

	@Deprecated
	private final ActionEvent2<View, MotionEvent> onOverlayTouched;
	@Deprecated
	public final IActionEvent2<View, MotionEvent> OverlayTouched;

	public final IChangeNotifyingProperty<Float> SharedContentLayoutAlpha;

	private final ActivitylessSnackbarManager2 snackbarManager;
	public final ISnackbarManager SnackbarManager;

	// == Properties ==

	@Override
	public IInvokableActionEventBus<Object> getEventBus()
	{
		return this.CommonEventBus;
	}

	@Override
	public ProcessState getInitializationState()
	{
		return this.initializationState;
	}

	public LockScreenLayout getLayout()
	{
		return this.lsLayout;
	}

	public ViewGroup getRootPanel()
	{
		// Once the root view scope is destroyed the views may be gone, so this throws;
		// findViewById and v() go through here and inherit the check.
		if (this.rootViewScope.isDestroyed())
			throw new InvalidPostDisposalOperationException();

		return this.rootPanel;
	}

	@Override
	public ISnackbarManager getSnackbarManager()
	{
		return this.snackbarManager;
	}

	// == Constructors ==

	public LockScreenOverlay(LockScreenPresenceScope presenceHost, OwnableScopeObject rootViewScope, ViewGroup rootContentLayer)
	{
		this._Log.setCustomChannel(COMMON_LOG_CHANNEL);
		this.setParent(presenceHost);
		this.DisplayName.setValue("Overlay");
		// The event bus and GuiUpdater are created first because the state manager built below
		// takes both.
		this.CommonEventBus = rootViewScope.makeActionEventBusComponent("CommonEventBus");
		this.GuiUpdater = new GuiUpdater(rootViewScope, LockScreenAppEnv.get().ScreenState);

		this.componentManager = new LockScreenComponentManager(presenceHost);
		this.stateManager = new LockScreenStateManager(this.componentManager, presenceHost.launchArgs, CommonEventBus, this.GuiUpdater);

		instanceExists.addScopedAdvocate(this);
		this.PresenceHost = presenceHost;
		this.rootViewScope = rootViewScope;
		this.RootViewScope = rootViewScope;
		rootViewScope.addOnDestroyedEventCallback(new DestroyedLogCallback(rootViewScope));

		// rootViewScope and rootPanel must be assigned before any findViewById call below, because
		// findViewById goes through getRootPanel, which reads both fields.
		this.rootPanel = rootContentLayer;
		// Found by type among the root layer's descendants rather than by id.
		this.lsLayout = ViewOps.findViewOfTypeFrom(rootContentLayer, LockScreenLayout.class, HierarchySearchMode.CHILDREN_RECURSIVE);
		this.tempSnackbarInstanceDest = this.findViewById(R.id.tempSnackbarInstanceDest);
		this.dialogInstanceDest = this.findViewById(R.id.dialogInstanceDest);

		// Destroyed on the UI loop iteration following the destruction of the root view scope
		final OwnableScopeObject trueRootViewScope = new OwnableScopeObject("trueRootViewScope");
		rootViewScope.addOnDestroyedEventCallback(new TrueRootViewDestroyCallback(trueRootViewScope));

		this.FxPanel = this.findViewById(R.id.fxPanel);
		this.cancelFocusButton = this.findViewById(R.id.cancelFocusButton);
		// A press does not act directly; it is turned into a CancelButtonPress signal by
		// onCancelButtonPressed.
		this.cancelFocusButton.setOnClickListener((v) -> { this.onCancelButtonPressed(v); });
		this.GraphicsDrawer = new GraphicsDrawerImpl(this.FxPanel);
		this.BackgroundImageDimming = PolicyHandler.newScopedInstance(rootViewScope, "BackgroundImageDimming");
		this.BackgroundImageDimmingSuppression = PolicyHandler.newScopedInstance(rootViewScope, "BackgroundImageDimmingSuppression");
		this.WidgetDimming = PolicyHandler.newScopedInstance(rootViewScope, "WidgetDimming");
		this.ApplyStrongDimming = PolicyHandler.newScopedInstance(rootViewScope, "ApplyStrongDimming");
		this.FocusableCancelButtonPresence = PolicyHandler.newScopedInstance(rootViewScope, "FocusableCancelButtonPresence");
		// Each change to whether the policy has advocates re-evaluates the button's visibility.
		this.FocusableCancelButtonPresence.HasAdvocates.getOnChangedEvent().addCallback((visible) -> { this.onCancelFocusableChanged(visible); });

		// Scoped to the overlay; tryShowNewDialog and onLockScreenReset rely on it to track which
		// dialog holds focus.
		this.focusProvider = FocusProviderModule.newScopedInstance(this, "focusProvider");
		this.FocusProvider = this.focusProvider;

		this.Reset = (this.onReset = this.makeActionEventComponent("Reset"));
		this.InteractionPaneTouched = (this.onInteractionPaneTouchedEvent = this.makeActionEvent1Component("InteractionPaneTouched")).disableLogger();
		this.onOverlayTouchStart = this.makeActionEventComponent("onOverlayTouchStart");
		this.ParallaxOffsetChanged = (IInvokableActionEvent1) this.makeActionEvent1Component("ParallaxOffsetChanged").disableLogger();
		this.OverlayTouched = (this.onOverlayTouched = this.makeActionEvent2Component("onOverlayTouched")).disableLogger();
		// Starts fully opaque at 1f and belongs to the root view scope.
		this.SharedContentLayoutAlpha = (IChangeNotifyingProperty) rootViewScope.makeDynamicPropertyComponent("SharedContentLayoutAlpha", 1f).disableLogger();

		// Each new snackbar is built inside tempSnackbarInstanceDest, which is already assigned at
		// this point, so the anonymous subclass can read it.
		this.snackbarManager = new ActivitylessSnackbarManager2(this, this.GuiUpdater)
		{
			@Override
			protected ActivitylessSnackbar instantiateNewInstance()
			{
				return ActivitylessSnackbarOps.newDialog(null, tempSnackbarInstanceDest, -2, null, null);
			}
		};
		this.SnackbarManager = this.snackbarManager;

		this.CommonEventBus.addCallback(TempWorkaround_AdLayoutEnvironmentPreExitAnimationStartSignal.class, (s) -> {
		});

		this.CommonEventBus.addCallback(TempWorkaround_AdLayoutEnvironmentPreExitAnimationEndSignal.class, (s) -> {
		});

		// The overlay attaches itself before the state manager is initialized and before
		// CreatedEarly is raised.
		this.attachComponent(this);
		this.stateManager.initialize();
		onCreatedEarly.invoke(this);


		// Complete initialization on the next UI loop iteration
		this._Log.d("Deferring invocation of 'Created'-event to next UI loop-iteration...");
		// presenceHost is captured so the deferred step can read its launch arguments.
		LockScreenAppEnv.get().UiHandler.postScopedTrackable(this, "LockScreenOverlay >> Main Initialization", () -> this.completeInitialization(presenceHost));
	}

	static void logDestroyed(OwnableScopeObject scope)
	{
		// Logs through the given scope's own logger, so the entry carries that scope's channel and
		// name.
		scope.getLogger().d("(DESTROYED)");
	}

	static void onTrueRootDestroyDeque(OwnableScopeObject trueRootViewScope)
	{
		// Posting, instead of destroying here, pushes destroySafe to a later turn of the UI
		// handler.
		LockScreenAppEnv.get().UiHandler.post(trueRootViewScope::destroySafe);
	}

	// == Command Handling ==

	private void onCancelButtonPressed(View sender)
	{
		// Broadcast as a signal rather than handled locally, so every listener on the lock screen
		// can react to the press.
		this.broadcastSignal(new LockScreenSignal.CancelButtonPress());
	}

	private void onCancelFocusableChanged(Boolean visible)
	{
		this.updateCancelFocusButtonVisibility();
	}

	// == Methods ==

	private void completeInitialization(LockScreenPresenceScope presenceHost)
	{
		// While Created runs the state is IN_PROGRESS, so invokeOnPostInitComplete queues
		// callbacks registered by Created listeners instead of running them early.
		this.initializationState = ProcessState.IN_PROGRESS;
		onCreated.invoke(this);
		this.initializationState = ProcessState.ENDED;
		// The state is already ENDED here, so a flushed callback that registers another one has it
		// run at once instead of being added to the list being cleared.
		ActionOps.invokeAllThenClear(this.pendingPostInitCallbacks);

		// The handler is optional; launch arguments without one simply skip this step.
		Action1<ILockScreen> createdInstanceHandler = presenceHost.launchArgs.createdInstanceHandler;
		if (createdInstanceHandler != null)
			createdInstanceHandler.invoke(this);
	}

	/**
	 * Returns a scope that destroys itself after the given lifetime of GUI updates; callers tie
	 * short-lived GUI work to it.
	 */
	public OwnableScopeObject instantiateGuiScopeWithLifetime(TimeSpan lifetime)
	{
		// Remaining lifetime in seconds, counted down with each GUI update
		Property remainingSeconds = Property.newNonNullable(lifetime.toSecondsDouble());
		// A lifetime of zero or less, for example zero seconds, throws at once and no scope is
		// created.
		if ((Double) remainingSeconds.get() <= 0d)
			throw new ArgumentOutOfBoundsException("lifetime.toSecondsDouble() <= 0d");

		OwnableScopeObject guiScope = new OwnableScopeObject();
		// Parented to the GuiUpdater, so the scope also belongs to the updater's lifetime.
		guiScope.setParent(this.GuiUpdater);
		// Registered on guiScope itself, so the countdown callback goes away with the scope and
		// stops firing once it destroys it.
		this.GuiUpdater.DeltaTimePassed.addScopedCallback(guiScope, (Action1<Double>) (dt) -> {
			dp.subtractFrom(remainingSeconds, dt);
			if ((Double) remainingSeconds.get() <= 0d)
				guiScope.destroySafe();
		});

		return guiScope;
	}

	public void invokeOnPostInitComplete(Action callback)
	{
		// After disposal started, the callback is never queued or run.
		if (this.hasDisposalStarted())
		{
			LockScreenAppEnvOps.throwIfDebugBuild(new UnexpectedScenarioException());
			return;
		}
		if (callback == null)
			throw new NullArgumentException("callback");

		// Runs synchronously when initialization already ended; otherwise waits for
		// completeInitialization.
		if (this.initializationState == ProcessState.ENDED)
			callback.invoke();
		else
			this.pendingPostInitCallbacks.add(callback);
	}

	// == State Handling ==

	private void onExitAnimCompleted()
	{
		// The delayed post can land after disposal began, so no signal is sent then.
		if (!this.hasDisposalStarted())
			this.broadcastSignal(new LockScreenSignal.ExitAnimCompletion());
	}

	// == UI State Handling ==

	private boolean shouldCancelFocusButtonBeVisible()
	{
		// The cancel button shows whenever something holds focus, while its presence policy has
		// advocates, or while the UI is at the tap-to-exit prompt.
		if (this.focusProvider.isFocusAssigned())
			return true;
		if (this.FocusableCancelButtonPresence.HasAdvocates.get())
			return true;

		return (this.getCurrentUiStage() == LockScreenUiStage.TAP_TO_EXIT_PROMPT);
	}

	private void updateCancelFocusButtonVisibility()
	{
		// GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
		this.cancelFocusButton.setVisibility(this.shouldCancelFocusButtonBeVisible() ? View.VISIBLE : View.GONE);
	}

	@Override
	public ILockScreenConfig cfg()
	{
		// Config comes from the launch arguments of the presence host, not from the overlay.
		return this.PresenceHost.launchArgs.instanceConfig;
	}

	@Override
	public AbstractAlertDialogBuilder<IFocusableDialog, ?> createNewDialogBuilder()
	{
		// Dialogs built this way are placed into dialogInstanceDest; tryShowNewDialog decides
		// whether one may be shown.
		return new ActivitylessAlertDialogBuilder(this, this.dialogInstanceDest);
	}

	public void debugOnly_exit()
	{
		this.PresenceHost.dismissImmediately(LockScreenDismissalReason.debugUtil_FORCED_EXIT);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(@IdRes int id)
	{
		return (T)this.getRootPanel().findViewById(id);
	}

	@Override
	public Context getContext()
	{
		// Returns the application context, as the overlay has no Activity.
		return LockScreenAppEnv.getApplication();
	}

	@Override
	public LockScreenComponentManager lscm()
	{
		return this.componentManager;
	}

	@Override
	public LockScreenStateManager lssm()
	{
		return this.stateManager;
	}

	@Override
	protected void onDestroyEnded()
	{
		// Removes the overlay from the component manager it created in the constructor once
		// destruction has finished.
		this.componentManager.detachComponent(this);
	}

	@Override
	protected void onDestroyStarting()
	{
		this._Log.d("(DESTROYED)");
		// Destroying the overlay also dismisses its presence host, with an unspecified reason.
		this.PresenceHost.dismissImmediately(LockScreenDismissalReason.UNSPECIFIED);
	}

	@Override
	public void onLockScreenExitAnimStart(TimeSpan duration)
	{
		// Completion is inferred from the duration: the post fires after that span, with no check
		// of the animation itself.
		LockScreenAppEnv.get().UiHandler.postDelayedTrackable(duration, "LockScreenOverlay >> 'stateManager.onExitAnimFinished()' Execution", () -> this.onExitAnimCompleted());
	}

	@Override
	public void onLockScreenInstanceTermination(LockScreenExitScope exitScope)
	{
		// The dismissal reason comes from the exit scope handed in by the caller.
		this.PresenceHost.dismissImmediately(exitScope.getDismissalReason());
	}

	@Override
	public void onLockScreenReset(boolean animate)
	{
		// Focus is released before the visibility check, so the cancel button only stays visible
		// if the policy or UI stage still calls for it.
		this.focusProvider.forceReleaseFocus();
		this.updateCancelFocusButtonVisibility();
		this.onReset.invoke();
	}

	@Override
	public void onLockScreenUiStageChangeCommit(LockScreenUiStage newUiStage, boolean animate)
	{
		// The UI stage affects shouldCancelFocusButtonBeVisible through the tap-to-exit prompt, so
		// each committed stage change rechecks it.
		this.updateCancelFocusButtonVisibility();
	}


	public void onOverlayTouched(View sender, MotionEvent event)
	{
		if (this.hasDisposalStarted())
			return;
		// Only ACTION_DOWN starts a touch sequence; moves and lifts skip onOverlayTouchStart.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			this.onOverlayTouchStart.invoke();

		// Listeners of onOverlayTouchStart may start disposal, so the check is repeated before the
		// second event.
		if (this.hasDisposalStarted())
			return;
		this.onOverlayTouched.invoke(sender, event);
	}

	@Override
	public @Nullable IDialog tryShowNewDialog(AbstractAlertDialogBuilder<IFocusableDialog, ?> usedInstanceBuilder)
	{
		// Only one dialog may hold focus at a time; while focus is assigned the builder is never
		// used and null is returned.
		if (this.focusProvider.isFocusAssigned())
			return null;

		IFocusableDialog newDialog = usedInstanceBuilder.create();
		this.focusProvider.requestFocusTo(newDialog);

		return newDialog;
	}

	@Override
	public View v()
	{
		// Shares getRootPanel's check, so it throws once the root view scope is destroyed.
		return this.getRootPanel();
	}
}
