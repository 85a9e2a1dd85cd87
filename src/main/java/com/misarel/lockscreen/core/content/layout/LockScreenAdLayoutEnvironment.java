/*
 * Builds one layout environment for each lock-screen overlay and gives ad content the overlay's
 * context, dialogs, event bus, touch input and layout geometry. Featured-ad transition commits are
 * stored and re-fired through ActiveContentChanged, whose own callback refreshes the active-ad
 * property from the stored commit's subject. Layout changes of the upper and lower widget panes
 * become a single argument-free content-bounds event. Touches on the interaction pane and the
 * content root pane merge into one touch event tagged with their source. A persisted debug flag,
 * flipped from the debug control manager or the shared debug menu, turns the debug graphics drawer
 * on or off in every live environment. Unobstructed content bounds are computed on demand in
 * window coordinates.
 */
package com.misarel.lockscreen.core.content.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.LockScreenConst;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.lockscreen.core.instance.ILockScreen;
import com.misarel.mx.android.bitmapPooling.BitmapPool;
import com.misarel.lockscreen.core.instance.LockScreenComponentEntity;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.LockScreenFeaturedAdListener;
import com.misarel.lockscreen.core.instance.LockScreenLayout;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.mx.android.ReadableRect;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.bitmapPooling.IBitmapPool;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.android.uiUtil.abstraction.ISnackbarManager;
import com.misarel.mx.android.uiUtil.dialogs.AbstractAlertDialogBuilder;
import com.misarel.mx.android.uiUtil.dialogs.IDialog;
import com.misarel.mx.android.uiUtil.dialogs.IFocusableDialog;
import com.misarel.mx.android.uiUtil.graphics.IDebugGraphicsDrawer;
import com.misarel.mx.android.uiUtil.guiBuilding.ActivityOptionsMenuItemSpecs;
import com.misarel.mx.java.BoolOps;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventBusUtil.IInvokableActionEventBus;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.eventUtil.ActionEvent2;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IActionEvent2;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.debug.SdkDebugService;

//SUPPRESS CheckResult
public final class LockScreenAdLayoutEnvironment extends LockScreenComponentEntity
		implements
		IAdLayoutEnvironment,
		LockScreenFeaturedAdListener {

	//
	// Static Events
	//

	private static final ActionEvent1<LockScreenAdLayoutEnvironment> onCreated
			= new ActionEvent1<>();

	/**
	 * Read-only face of onCreated. It fires at the very end of each constructor, after all wiring
	 * is done, so subscribers receive a fully built environment.
	 */
	public static final IActionEvent1<LockScreenAdLayoutEnvironment> Created
			= onCreated.setStaticNamespace(LockScreenAdLayoutEnvironment.class)
			.setDisplayName("Created");

	//
	// Static Callbacks
	//

	@InvokeOnInit.Late
	private static void onInit() {
		// Runs once per overlay creation. The constructor is private, so this callback is the only
		// place in the shown code that makes instances.
		LockScreenOverlay.Created
				.addCallback(
						(Action1<LockScreenOverlay>) overlay -> new LockScreenAdLayoutEnvironment(overlay));
	}

	//
	// Static Properties
	//

	private static final PersistentBoolean isDebugGraphicsDrawerEnabled
			= PersistentBoolean
			.constructNew()
			.setFile(LockScreenAppEnv.get().MainPrefs)
			.setKey("com.misarel.android.lockScreen.content"
					+ ".LockScreenAdLayoutEnvironment"
					+ ".isDebugGraphicsDrawerEnabled")
			.setNonNull()
			.setInitialValue(false);

	//
	// Instance Properties
	//

	private final LockScreenOverlay lsOverlay;

	/**
	 * Fired only from onLockScreenFeaturedAdTransitionCommit, after activeContentData has been
	 * replaced, so callbacks that read getActiveContent see the new subject.
	 */
	private final ActionEvent1<LockScreenSignal.FeaturedAdTransitionCommit>
			onActiveContentChanged;

	@Deprecated
	public final IActionEvent1<LockScreenSignal.FeaturedAdTransitionCommit>
			ActiveContentChanged;

	/**
	 * The ad of the currently featured content, or null.
	 */
	private final ChangeNotifyingProperty<IAdBase> activeAd;

	/**
	 * Last committed featured-ad transition; it stays null until the first commit arrives.
	 */
	private LockScreenSignal.FeaturedAdTransitionCommit activeContentData;

	/**
	 * Set to true on exit commit and never reset.
	 */
	private boolean hasLockScreenBeenExited;

	/**
	 * Carries no arguments; listeners must call computeUnobstructedContentBounds to learn the new
	 * geometry.
	 */
	private final ActionEvent onContentBoundsChanged;

	@Deprecated
	private final ActionEvent2<TouchEventSrc, MotionEvent> onTouchEvent;

	/**
	 * Window-space bounds of the content root pane, built once from that view.
	 */
	private final ReadableRect userInterfaceBounds;

	private boolean isContentBoundsChangeBroadcastPending;

	/**
	 * Its enabled state mirrors the persisted static flag for as long as this environment's scope
	 * lives.
	 */
	private final DebugGraphicsDrawerImpl debugGraphicsDrawer;

	//
	// Constructor(s)
	//

	private LockScreenAdLayoutEnvironment(final LockScreenOverlay lsOverlay) {
		super(lsOverlay);
		this.overwriteParent(lsOverlay.RootViewScope);
		this.lsOverlay = lsOverlay;

		// ActiveContentChanged is the same object, exposed read-only.
		onActiveContentChanged = makeActionEvent1Component("ActiveContentChanged");
		this.ActiveContentChanged = this.onActiveContentChanged;

		this.activeAd = new ChangeNotifyingProperty<>();

		this.activeAd
				.setParent(this)
				.setDisplayName("activeAd");

		this.onContentBoundsChanged = new ActionEvent()
				.setParent(this)

				.setDisplayName("onContentBoundsChanged");

		// Logging is turned off for this event only; the other events keep their default logging.
		this.onTouchEvent = new ActionEvent2<TouchEventSrc, MotionEvent>()
				.setParent(this)
				.setDisplayName("onTouchEvent")

				.disableLogger();

		// The content root pane does two jobs: it is the source of userInterfaceBounds, and it is
		// the view whose TouchReceived feeds onTouchEvent. The cast below needs that view to be a
		// LockScreenLayout.
		final int interactionSpaceId = LockScreenConst.LayoutIDs.CONTENT_ROOT_PANE;
		this.userInterfaceBounds = ViewOps.createWindowSpaceBoundsPropertyFor(
				lsOverlay.findViewById(interactionSpaceId)
		);

		// Both touch subscriptions are scoped to the overlay rather than to this component.
		this.lsOverlay.InteractionPaneTouched
				.addScopedCallback(
						this.lsOverlay,
						this::onInteractionPaneTouched
				);

		((LockScreenLayout) this.lsOverlay.findViewById(interactionSpaceId)).TouchReceived
				.addScopedCallback(
						this.lsOverlay,
						this::onContentRootPaneTouched
				);

		// Subscribes before the initial refresh below. activeContentData is still null at that
		// point, so activeAd starts as null.
		this.ActiveContentChanged.addCallback(this::handleActiveContentChanged);

		// Any layout pass of either widget pane leads to onContentBoundsChanged; the nine layout
		// arguments are ignored.
		ViewOps.addScopedLayoutChangeListener(
				lsOverlay, lsOverlay.findViewById(
						LockScreenConst.LayoutIDs.UPPER_WIDGET_PANE
				),

				this::onUpperWidgetPaneLayoutChanged
		);

		ViewOps.addScopedLayoutChangeListener(
				lsOverlay, lsOverlay.findViewById(
						LockScreenConst.LayoutIDs.LOWER_WIDGET_PANE
				),

				this::onLowerWidgetPaneLayoutChanged
		);

		this.refreshActiveAd();

		this.debugGraphicsDrawer = new DebugGraphicsDrawerImpl(this, lsOverlay);

		// Takes the current persisted value first. The scoped change callback below then keeps
		// later flips in sync.
		this.debugGraphicsDrawer.setEnabled(
				LockScreenAdLayoutEnvironment.isDebugGraphicsDrawerEnabled
						.get()
		);

		LockScreenAdLayoutEnvironment.isDebugGraphicsDrawerEnabled
				.addScopedOnChangedEventCallback(
						this,

						this.debugGraphicsDrawer::setEnabled
				);

		LockScreenAdLayoutEnvironment.onCreated.invoke(this);
	}

	//
	// Initializers
	//

	@InvokeOnInit.Late
	private static void debugUtil_onInit() {
		// Puts the persisted flag in the LOCK_SCREEN toggle group. Flipping it there reaches each
		// environment through the change callback registered in its constructor.
		LockScreenAppEnv.getLockScreenDebugConfig()
				.debugControlManager.registerToggle(
				IDebugControlGroup.LOCK_SCREEN,

				"Draw Debug-Graphics?",

				LockScreenAdLayoutEnvironment.isDebugGraphicsDrawerEnabled
		);

		MisarelSdkDefaults.getService(SdkDebugService.class)
				.getSharedActivityDebugMenuBuilder().addItem(
				LockScreenAdLayoutEnvironmentInitializer.INSTANCE
		);
	}

	/**
	 * Sets the menu item's path, title and click handler.
	 */
	static void debugUtil_initDebugMenuItem(final ActivityOptionsMenuItemSpecs specs) {
		specs.setSubMenuPath("Lock Screen/Toggle Debug Graphics");
		specs.setTitle("MASTER");
		specs.setClickHandler((final Activity activity, final MenuItem menuItem) -> {
			// Toggles first, then reads, so the toast reports the new value; for example, false
			// becomes true and the toast says "now enabled".
			BoolOps.toggle(LockScreenAdLayoutEnvironment.isDebugGraphicsDrawerEnabled);

			LockScreenAppEnvOps.showToastShort(
					"Debug graphics drawing is now "
							+ (LockScreenAdLayoutEnvironment.isDebugGraphicsDrawerEnabled.get()
							? "enabled"
							: "disabled")
							+ "."
			);
		});
	}

	//
	// Event Handlers
	//

	private void onInteractionPaneTouched(final MotionEvent touchEvent) {
		// Both touch sources funnel into onTouchEvent; subscribers tell them apart by the
		// TouchEventSrc argument.
		this.onTouchEvent.invoke(
				IAdLayoutEnvironment.TouchEventSrc.INTERACTION_PANE,

				touchEvent
		);
	}

	private void onContentRootPaneTouched(final MotionEvent touchEvent) {
		this.onTouchEvent.invoke(
				IAdLayoutEnvironment.TouchEventSrc.CONTENT_ROOT_PANE,

				touchEvent
		);
	}

	/**
	 * The commit argument is not needed: by the time this runs,
	 * onLockScreenFeaturedAdTransitionCommit has already stored it in activeContentData.
	 */
	private void handleActiveContentChanged(
			@SuppressWarnings("UnusedParameters")

			final LockScreenSignal
					.FeaturedAdTransitionCommit transitionCommit) {
		this.refreshActiveAd();
	}

	private void onUpperWidgetPaneLayoutChanged(
			@SuppressWarnings("UnusedParameters")
			final View v,
			@SuppressWarnings("UnusedParameters")
			final int left,
			@SuppressWarnings("UnusedParameters")
			final int top,
			@SuppressWarnings("UnusedParameters")
			final int right,
			@SuppressWarnings("UnusedParameters")
			final int bottom,
			@SuppressWarnings("UnusedParameters")
			final int oldLeft,
			@SuppressWarnings("UnusedParameters")
			final int oldTop,
			@SuppressWarnings("UnusedParameters")
			final int oldRight,
			@SuppressWarnings("UnusedParameters")
			final int oldBottom) {
		this.onContentBoundsChanged();
	}

	private void onLowerWidgetPaneLayoutChanged(
			@SuppressWarnings("UnusedParameters")
			final View v,
			@SuppressWarnings("UnusedParameters")
			final int left,
			@SuppressWarnings("UnusedParameters")
			final int top,
			@SuppressWarnings("UnusedParameters")
			final int right,
			@SuppressWarnings("UnusedParameters")
			final int bottom,
			@SuppressWarnings("UnusedParameters")
			final int oldLeft,
			@SuppressWarnings("UnusedParameters")
			final int oldTop,
			@SuppressWarnings("UnusedParameters")
			final int oldRight,
			@SuppressWarnings("UnusedParameters")
			final int oldBottom) {
		this.onContentBoundsChanged();
	}

	/**
	 * Throws once the component is fully disposed. While disposal has started but not finished,
	 * the call returns without firing the event.
	 */
	private void onContentBoundsChanged() {
		if (this.isFullyDisposed()) {
			throw new InvalidPostDisposalOperationException("isFullyDisposed()");
		}

		if (this.hasDisposalStarted()) {
			return;
		}

		this.onContentBoundsChanged.invoke();
	}

	//
	// Utilities
	//

	private void refreshActiveAd() {
		// The value may be null when no transition has committed yet.
		this.activeAd.set(
				this.getActiveContent()
		);
	}

	//
	// Implementation
	//

	@Override
	public void onLockScreenFeaturedAdTransitionCommit(
			final LockScreenSignal.FeaturedAdTransitionCommit args,
			final boolean isAnimated) {
		// Stores before firing, because handleActiveContentChanged reads activeContentData. The
		// isAnimated argument is not used.
		this.activeContentData = args;
		this.onActiveContentChanged.invoke(args);
	}

	@Override
	public void onLockScreenExitCommit(
			@SuppressWarnings("unused")
			final LockScreenExitScope exitScope) {
		this.hasLockScreenBeenExited = true;
	}

	//
	// Getters
	//

	@Override
	public ILockScreen getLockScreen() {
		return this.lsOverlay;
	}

	public LockScreenOverlay getLockScreenOverlay() {
		return lsOverlay;
	}

	@Override
	public Context getContext() {
		return this.lsOverlay.getContext();
	}

	@Override
	public ISnackbarManager getSnackbarManager() {
		return this.lsOverlay.getSnackbarManager();
	}

	@Override
	public DebugControlPanel getDebugControlPanel() {
		throw new NotImplementedException();
	}

	@Override
	public IInvokableActionEventBus<Object> getEventBus() {
		return this.lsOverlay.CommonEventBus;
	}

	/**
	 * Returns the process-wide shared pool, not a pool owned by this overlay.
	 */
	@Override
	public IBitmapPool getBitmapPool() {
		return BitmapPool.DefaultSharedInstance;
	}

	@Override
	public IDebugGraphicsDrawer getDebugGraphicsDrawer() {
		return this.debugGraphicsDrawer;
	}

	@Override
	public IChangeNotifyingReadableProperty<IAdBase> getActiveAdProperty() {
		return this.activeAd;
	}

	@SuppressWarnings("ConstantConditions")
	@Nullable
	public IAdBase getActiveContent() {
		// Yields the Subject of the last commit, or null before any commit.
		return (this.activeContentData != null)
				? (this.activeContentData.Subject)
				: null;
	}

	@Override
	public IActionEvent getOnContentBoundsChangedEvent() {
		return this.onContentBoundsChanged;
	}

	@Override
	public IActionEvent2<TouchEventSrc, MotionEvent> getOnTouchEvent() {
		return this.onTouchEvent;
	}

	@Override
	public IChangeNotifyingReadableProperty<Float> getSharedContentLayoutAlpha() {
		return this.lsOverlay.SharedContentLayoutAlpha;
	}

	@Override
	public ReadableRect getUserInterfaceBounds() {
		return this.userInterfaceBounds;
	}

	/**
	 * Writes into resultDest the window-space rectangle of the primary UI wrapper that no widget
	 * covers. The horizontal extent is the wrapper's full width. The vertical band starts from
	 * offsets relative to the wrapper's window Y; it is narrowed from above by the upper pane and
	 * by top widgets, and from below by the lower pane's visible content and by bottom widgets.
	 */
	@Override
	public void computeUnobstructedContentBounds(
			final boolean ignoreCenterContentWidgets,

			final Rect resultDest) {
		final int[] temp_originLocationInWindow = new int[2];

		final View primaryUiWrapper = this.lsOverlay.findViewById(
				LockScreenConst.LayoutIDs.PRIMARY_UI_PANE_WRAPPER);

		primaryUiWrapper.getLocationInWindow(temp_originLocationInWindow);

		// Starts at minus the wrapper's window Y, so an unobstructed top maps back to window Y 0
		// when written out.
		int highestDetectedObstructedRegion_top = 0
				- temp_originLocationInWindow[1];

		int lowestDetectedObstructedRegion_bottom =
				primaryUiWrapper.getHeight() - temp_originLocationInWindow[1];

		final int[] temp_widgetLocationInWindow = new int[2];

		final View upperWidgetPane = this.lsOverlay.findViewById(
				LockScreenConst.LayoutIDs.UPPER_WIDGET_PANE);

		upperWidgetPane.getLocationInWindow(temp_widgetLocationInWindow);

		// Make the widget location relative to the primary UI wrapper
		temp_widgetLocationInWindow[0] = temp_widgetLocationInWindow[0]
				- temp_originLocationInWindow[0];

		temp_widgetLocationInWindow[1] = temp_widgetLocationInWindow[1]
				- temp_originLocationInWindow[1];

		// Example: wrapper at window Y 100, upper pane at window Y 150 with height 200. The
		// relative Y is 50, plus 200 gives 250, so top = max(-100, 250) = 250 and resultDest.top =
		// 350.
		highestDetectedObstructedRegion_top = Math.max(
				highestDetectedObstructedRegion_top,

				temp_widgetLocationInWindow[1] + upperWidgetPane.getHeight()
		);

		final LowerWidgetPane lowerWidgetPane
				= (LowerWidgetPane) this.lsOverlay.findViewById(LockScreenConst.LayoutIDs.LOWER_WIDGET_PANE);

		final Rect lowerWidgetPane_contentBounds = lowerWidgetPane
				.computeVisibleContentBounds(true);

		// A null result leaves the bottom unchanged.
		if (lowerWidgetPane_contentBounds != null) {
			// Example: with wrapper Y 100, height 1800 and a lower-pane content top of 1500,
			// bottom = min(1700, 1500) = 1500 and resultDest.bottom = 1600.
			lowestDetectedObstructedRegion_bottom = Math.min(
					lowestDetectedObstructedRegion_bottom,

					lowerWidgetPane_contentBounds.top
			);
		}

		final LockScreenSignal.ContentObstructingWidgetQuery query
				= new LockScreenSignal.ContentObstructingWidgetQuery();

		// Receivers of the broadcast fill the query, so it is read only after broadcastSignal
		// returns. Empty widget lists leave the bounds as they are.
		this.getParentLockScreen().broadcastSignal(query);

		for (final View screenTopWidget : query.getScreenTopWidgets()) {
			// Each widget's getBottom (and getTop below) is in its own parent's coordinates and is
			// compared directly with the running value.
			highestDetectedObstructedRegion_top = Math.max(
					highestDetectedObstructedRegion_top,

					screenTopWidget.getBottom()
			);
		}

		for (final View screenBottomWidget : query.getScreenBottomWidgets()) {
			lowestDetectedObstructedRegion_bottom = Math.min(
					lowestDetectedObstructedRegion_bottom,

					screenBottomWidget.getTop()
			);
		}

		resultDest.left = temp_originLocationInWindow[0];

		resultDest.top = temp_originLocationInWindow[1]
				+ highestDetectedObstructedRegion_top;

		resultDest.right =
				temp_originLocationInWindow[0] + primaryUiWrapper.getWidth();

		resultDest.bottom = temp_originLocationInWindow[1]
				+ lowestDetectedObstructedRegion_bottom;
	}

	@Override
	public Rect computeUnobstructedContentBounds(
			final boolean ignoreCenterContentWidgets) {
		return IAdLayoutEnvironment.super
				.computeUnobstructedContentBounds(ignoreCenterContentWidgets);
	}

	//
	// Implementation
	//

	@Override
	public void onLockScreenFeaturedAdTransitionStart() {
		LockScreenFeaturedAdListener.super
				.onLockScreenFeaturedAdTransitionStart();
	}

	@Override
	public void onLockScreenFeaturedAdTransitionEnd() {
		LockScreenFeaturedAdListener.super
				.onLockScreenFeaturedAdTransitionEnd();
	}

	@Override
	public AbstractAlertDialogBuilder<IFocusableDialog, ?>
	createNewDialogBuilder() {
		return this.lsOverlay.createNewDialogBuilder();
	}

	/**
	 * Passes on the overlay's result, null included.
	 */
	@Nullable
	@Override
	public IDialog tryShowNewDialog(
			final AbstractAlertDialogBuilder<IFocusableDialog, ?> usedInstanceBuilder) {
		return this.lsOverlay.tryShowNewDialog(usedInstanceBuilder);
	}

}
