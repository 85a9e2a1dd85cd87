/*
 * Binds one ad instance at a time to an inflated view hierarchy and drives that hierarchy through
 * assignment and active-state lifecycles. The constructor inflates a wrapper layout, asks the
 * subclass for its ad layout, and subscribes to the environment's alpha, active-ad and screen-on
 * events. setupLayoutFrom assigns an ad under a fresh assignment scope, runs the subclass hooks
 * and then every component's hooks, and finally re-evaluates the active state. resetLayout
 * reverses this. The entity is active only while its ad is the environment's active ad and the
 * lock screen is presented; activation opens a child scope for subscriptions and attaches the
 * entity and its components to the lock screen. Persisted debug toggles add indicators, overlays
 * and an info panel.
 */
package com.misarel.lockscreen.core.content.layout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.lockscreen.core.content.viewing.TempWorkaround_BackgroundVignetteAlphaChangeSignal;
import com.misarel.lockscreen.core.instance.ILockScreenComponent;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.MotionEventOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.android.uiUtil.graphics.IDebugGraphicsDrawer;
import com.misarel.mx.android.uiUtil.guiBuilding.ActivityOptionsMenuItemSpecs;
import com.misarel.mx.java.BoolOps;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.StrictHashSet;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingProperty;
import com.misarel.mx.java.debugUtil.ToStringBuilder;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.eventBusUtil.ActionEventBus;
import com.misarel.mx.java.eventBusUtil.IActionEventBus;
import com.misarel.mx.java.eventBusUtil.IInvokableActionEventBus;
import com.misarel.mx.java.eventUtil.InvocationListener;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.OwnableScopeObject;
import com.misarel.mx.java.time.Timestamp;
import com.misarel.sdk.androidlib.unsorted.SdkLogChannel;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.debug.SdkDebugService;

/**
 * Generates and binds the view-hierarchy as part of the Lock Screen-contents,
 * in which way it is responsible for the presentation of a featured
 * {@linkplain IAdBase ad instance}
 */
@ILockScreenComponent.Implementation
public abstract class AdLayoutEntity<TAd extends IAdBase, TAdLayout extends IAdLayout>
        extends OwnableScopeObject
        implements IAdLayoutWrapper, ILockScreenComponent {
    /**
     * Because this is a compile-time true, the constructor always logs creation and hooks a
     * destruction log, and onAdSlotTouch always draws a red touch marker on the debug graphics
     * layer.
     */
    private final static boolean debugUtil_LOG_INSTANTIATION_AND_DISPOSAL_OCCURRENCES = true;
    //
    private final static PersistentBoolean debugUtil_showStateIndicators =
            PersistentBoolean.constructNew()
                    .setFile(LockScreenAppEnv.get().MainPrefs)
                    .setKey("com.misarel.android.schedules.adStreams.layout.AdLayoutViewWrapper.debugUtil_showStateIndicators")
                    .setNonNull()
                    .setInitialValue(false);
    /**
     * Public and change-notifying, so other code can observe it. Each instance's constructor
     * subscribes to its changes to show or hide the debug-info line group and to add or remove
     * that group's content root as a touch recipient.
     */
    public final static IChangeNotifyingProperty<Boolean> debugUtil_ShowAdDebugInfo =
            PersistentBoolean.constructNew()
                    .setFile(LockScreenAppEnv.get().MainPrefs)
                    .setKey("com.misarel.android.schedules.adStreams.layout.AdLayoutViewWrapper.debugUtil_showAdDebugInfo")
                    .setNonNull()
                    .setInitialValue(false);
    /**
     * Read only in __onBecameActive, so flipping it takes effect at an entity's next transition to
     * active, not on an entity that is already active.
     */
    private final static PersistentBoolean debugUtil_visualizeUnobstructedContentBounds =
            PersistentBoolean.constructNew()
                    .setFile(LockScreenAppEnv.get().MainPrefs)
                    .setKey("com.misarel.android.schedules.adStreams.layout.AdLayoutViewWrapper.debugUtil_visualizeUnobstructedContentBounds")
                    .setNonNull()
                    .setInitialValue(false);
    /**
     * Like the unobstructed-bounds toggle, this is checked only when the entity becomes active.
     * When it is set, every registered valid touch recipient is outlined in blue on each debug
     * frame.
     */
    private final static PersistentBoolean debugUtil_visualizeValidTouchEventRecipientBounds =
            PersistentBoolean.constructNew()
                    .setFile(LockScreenAppEnv.get().MainPrefs)
                    .setKey("com.misarel.android.schedules.adStreams.layout.AdLayoutViewWrapper.debugUtil_visualizeValidTouchEventRecipientBounds")
                    .setNonNull()
                    .setInitialValue(false);
    /**
     * Late init hook that registers the four persisted toggles in the lock-screen debug control
     * group and adds the shared debug menu entry that flips the unobstructed-bounds visualization.
     */
    @InvokeOnInit.Late
    private static void debugUtil_onInit() {
        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerToggle(IDebugControlGroup.LOCK_SCREEN, "Show ad state indicators?", debugUtil_showStateIndicators);
        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerToggle(IDebugControlGroup.LOCK_SCREEN, "Show ad debug info?", debugUtil_ShowAdDebugInfo);
        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerToggle(IDebugControlGroup.LOCK_SCREEN, "Visualize unobstructed content-bounds?", debugUtil_visualizeUnobstructedContentBounds);
        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerToggle(IDebugControlGroup.LOCK_SCREEN, "Visualize valid touch-event recipient bounds?", debugUtil_visualizeValidTouchEventRecipientBounds);
        MisarelSdkDefaults.getService(SdkDebugService.class).getSharedActivityDebugMenuBuilder().addItem(
                AdLayoutEntityMenuInitializer.INSTANCE
        );
    }
    /**
     * Fills in the menu item specs. The click handler toggles the persisted flag and reads it back
     * afterwards, so the toast reports the state after the toggle.
     */
    static void debugUtil_initDebugMenuItem(final ActivityOptionsMenuItemSpecs specs) {
        specs.setSubMenuPath("Lock Screen/Toggle Debug Graphics");
        specs.setTitle("Unobstructed Content Bounds");
        specs.setClickHandler((final Activity activity, final MenuItem menuItem) -> {
            BoolOps.toggle(debugUtil_visualizeUnobstructedContentBounds);
            LockScreenAppEnvOps.showToastShort("Unobstructed content bounds visualization is now "
                    + (debugUtil_visualizeUnobstructedContentBounds.get() ? "enabled" : "disabled")
                    + ".");
        });
    }
    /**
     * Private invokable bus paired with the read-only public view below. Only resetLayout fires
     * it, at most once per instance, and passes the runtime subclass as the first argument.
     */
    private final static ActionEventBus<AdLayoutEntity> onInstanceCreated = new ActionEventBus<>();
    public final static IActionEventBus<AdLayoutEntity> InstanceCreated = onInstanceCreated
            .setStaticNamespace(AdLayoutEntity.class)
            .setDisplayName("InstanceCreated");
    //
    protected final IAdLayoutEnvironment AdLayoutEnv;
    //
    public final IInvokableActionEventBus<Object> EventBus;
    /**
     * Components receive each lifecycle hook after the entity's own hook. They leave this set when
     * their scope is destroyed.
     */
    private final StrictHashSet<AdLayoutEntityComponent<?, ? super TAd>> components;
    /**
     * Touches inside the visible bounds of any of these views pass through the wrapper instead of
     * being intercepted; see shouldInterceptTouchEvent.
     */
    private final StrictHashSet<View> validTouchEventRecipients;
    /**
     * Outer inflated layout. It hosts adLayout, asks this entity whether to intercept each touch,
     * and forwards every touch to the auxiliary listener.
     */
    private final AdWrapperLayout wrapperLayout;
    private final TAdLayout adLayout;
    //
    private boolean hasBroadcastCreation;
    //
    private boolean isAdInstanceAssigned;
    //
    @Nullable
    private TAd currentlyFeaturedAdInstance;
    //
    @Nullable
    private AdAssignmentScope adAssignmentScope;
    //
    private boolean isActive;
    /**
     * Non-null exactly while isActive is true. It is created in __onBecameActive as a child of
     * adAssignmentScope and destroyed in __onBecameInactive, so callbacks scoped to it end
     * together with the active state.
     */
    @Nullable
    private ActiveStateScope activeStateScope;
    //
    @NonNull
    private IAdLayoutEnvironment.InteractionState layoutEnvironmentInteractionState;
    //
    @SuppressWarnings("NotNullFieldNotInitialized")
    private Float lastAssignedViewPagerPageAlpha, lastAssignedSharedLayoutAlpha;

    //<editor-fold desc="'temp-debug-util'-members">
    private final static ChangeNotifyingProperty<Boolean> tempDebugUtil_forceHotSwapScenario =
            new ChangeNotifyingProperty<>(false);
    /**
     * Debug-only toggle registration. While the toggle is on, findViewFromAdLayout returns null
     * whenever an ad is assigned.
     */
    @InvokeOnInit.Late(debugOnly = true)
    private static void tempDebugUtil_onInit() {
        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerToggle(
                IDebugControlGroup.LOCK_SCREEN,
                "[Temp Debug Util.] Force Hot-Swap Scenario",
                tempDebugUtil_forceHotSwapScenario
        );
    }
    //</editor-fold>

    //<editor-fold desc="'debug-util'-members">
    private final static class DebugUtil_ActiveAdLayoutWrapperQuery {
        //
        public DebugUtil_ActiveAdLayoutWrapperQuery(final Action1<AdLayoutEntity> resultHandler) {
            this.resultHandler = resultHandler;
        }
        //
        private final Action1<AdLayoutEntity> resultHandler;
        /**
         * Called by each active entity that receives the query on the environment bus, so one
         * query collects one result from every entity that is currently active.
         */
        public void yieldResult(final AdLayoutEntity yieldedAdLayoutWrapper) {
            resultHandler.invoke(yieldedAdLayoutWrapper);
        }
        //
    }
    /**
     * Holds a lambda over composeStateDebugInfo, so callers can produce the state summary only
     * when they need it.
     */
    protected final Func<String> debugUtil_ComposeCurrentStateDebugInfoFunc;
    private final View debugUtil_adInstanceAssignedIndicator;
    private final View debugUtil_isActiveIndicator;
    @SuppressWarnings("FieldCanBeLocal")
    private final AdDebugInfoViewController debugUtil_adDebugInfoViewController;
    /**
     * Sizes a bottom spacer view so the debug info group sits above the obstructed region. The
     * spacer height is the gap between the bottom of the window's visible display frame and the
     * bottom of the unobstructed content. Example: a frame bottom of 2340 and an unobstructed
     * bottom of 2214 give a 126 px spacer.
     */
    private void debugUtil_updateDebugInfoGroupPaddingFromBottom() {
        // Insets-adaptive content bounds:
        final Rect debugUtil_insetsSizeAdaptive_containerRect = new Rect();
        // Fills the rect in place; only its bottom edge is used below.
        AdLayoutEnv.computeUnobstructedContentBounds(true, debugUtil_insetsSizeAdaptive_containerRect);
        //
        // Display-frame content-bounds:
        final Rect displayFrameContainerRect = new Rect();
        debugUtil_adDebugInfoViewController.getRootView().getWindowVisibleDisplayFrame(displayFrameContainerRect);
        //
        // Apply bottom-padding as the difference between both bounds:
        final int paddingFromBottom = (displayFrameContainerRect.bottom - debugUtil_insetsSizeAdaptive_containerRect.bottom);
        ViewOps.setLayoutParamsHeightOf(
                ViewOps.findViewFrom(debugUtil_adDebugInfoViewController.getRootView(), R.id.paddingFromBottom),
                paddingFromBottom
        );
    }
    /**
     * Green means the flag is set and red means it is not. This runs after every change of
     * isAdInstanceAssigned or isActive, and once at construction.
     */
    private void debugUtil_updateStateIndicatorColors() {
        debugUtil_adInstanceAssignedIndicator.setBackgroundColor(isAdInstanceAssigned ? Color.GREEN : Color.RED);
        debugUtil_isActiveIndicator.setBackgroundColor(isActive ? Color.GREEN : Color.RED);
    }
    /**
     * Per-frame callback. It recomputes the bounds into the Rect captured at registration, so no
     * new Rect is allocated per frame, then draws them in green.
     */
    private void drawUnobstructedContentBounds(final Rect computedBounds, final Double frameDeltaTime) {
        AdLayoutEnv.computeUnobstructedContentBounds(true, computedBounds);
        AdLayoutEnv.getDebugGraphicsDrawer().drawBox(computedBounds, Color.GREEN);
    }
    /**
     * One Rect is reused across views and frames; each recipient's global visible rect overwrites
     * it before that recipient's box is drawn.
     */
    private void drawValidTouchRecipientBounds(final Rect drawnViewRect, final IDebugGraphicsDrawer debugGraphicsDrawer, final Double frameDeltaTime) {
        for (final View view : validTouchEventRecipients) {
            view.getGlobalVisibleRect(drawnViewRect);
            debugGraphicsDrawer.drawBox(drawnViewRect, Color.BLUE);
        }
    }
    private String composeStateDebugInfo() {
        return composeCurrentStateDebugInfo();
    }
    /**
     * Only an active entity answers; inactive entities ignore the query.
     */
    private void onActiveAdLayoutQuery(final DebugUtil_ActiveAdLayoutWrapperQuery query) {
        if (isActive) {
            query.yieldResult(this);
        }
    }
    /**
     * Click handler for the debug info content root that logs the full debug dump at info level.
     * With no ad assigned, fullInfo stays null and the log ends in "null". An exception during
     * composition is logged with its stack trace and replaced by a marker naming the exception
     * class.
     */
    private void logFullDebugInfo(final View view) {
        String fullInfo = null;
        if (isAdInstanceAssigned) {
            try {
                fullInfo = composeFullDebugInfo(currentlyFeaturedAdInstance);
            } catch (final Exception e) {
                _Log.wStackTrace(e);
                fullInfo = "('" + e.getClass().getSimpleName() + "' had occurred.)";
            }
        }
        //
        _Log.i("-- composeFullDebugInfo(...) --\n" + fullInfo);
    }
    private void applyDebugInfoGroupPadding() { debugUtil_updateDebugInfoGroupPaddingFromBottom(); }
    private void forgetComponent(final AdLayoutEntityComponent component) { components.remove(component); }
    /**
     * These accessors dereference the featured ad directly. In this class they are called only
     * through appendPropertySafe suppliers in composeCurrentStateDebugInfo.
     */
    private Object timeSinceInstantiation() { return Timestamp.now().elapsedSince(currentlyFeaturedAdInstance.debugUtil_getInstantiationTimestamp()); }
    private Object isReady() { return currentlyFeaturedAdInstance.isReady(); }
    private Object isExpired() { return currentlyFeaturedAdInstance.isExpired(); }
    private Object isDisposed() { return currentlyFeaturedAdInstance.debugUtil_isDisposed(); }
    private Object getDisposalReason() { return currentlyFeaturedAdInstance.debugUtil_getDisposalReason(); }
    //</editor-fold>

    @SuppressWarnings("NullableProblems")
    protected AdLayoutEntity(final IAdLayoutEnvironment layoutEnvironment) {
        // Routes this instance's log output to the lock-screen GUI channel before the first log
        // call below.
        _Log.setCustomChannel(SdkLogChannel.LOCK_SCREEN_CONTENT_GUI);
        //
        //<editor-fold desc="Self-diag: 'layoutEnvironment'-argument validity check">
        ///////////////////////////////////////////////////////////////////////////////
        if (layoutEnvironment == null) throw new NullArgumentException("layoutEnvironment");
        ///////////////////////////////////////////////////////////////////////////////
        //</editor-fold>
        //
        //<editor-fold desc="'debug-util': Init.">
        ///////////////////////////////////////////////////////////////////////////////
        debugUtil_ComposeCurrentStateDebugInfoFunc = () -> composeStateDebugInfo();

        if (debugUtil_LOG_INSTANTIATION_AND_DISPOSAL_OCCURRENCES) {
            _Log.d("(CREATED)");
            // The destruction log is attached as an invocation listener on the destroyed event, so
            // it runs as that event starts and names the disposal initiator.
            __getOnDestroyedEvent().addInvocationListener(new InvocationListener() {
                @Override
                protected void onInvocationStarting(int callbackCount, Object... arguments) {
                    _Log.d("(DESTROYED -- Initiator: '" + debugUtil_getDisposalInitiatorDisplayName() + "')");
                }
            });
        }
        //
        ///////////////////////////////////////////////////////////////////////////////
        //</editor-fold>
        //
        AdLayoutEnv = layoutEnvironment;
        //
        EventBus = (IInvokableActionEventBus<Object>) new ActionEventBus<Object>().setParent(this)
                .setDisplayName("EventBus");
        components = new StrictHashSet<>();
        validTouchEventRecipients = new StrictHashSet<>();
        //
        wrapperLayout = ContextOps.inflateFrom(layoutEnvironment.getContext(), R.layout.ad_layout_wrapper_base);
        //
        wrapperLayout.setInterceptTouchEventEvaluationFunc((final MotionEvent ev) -> shouldInterceptTouchEvent(ev));
        // The auxiliary listener sees touches on the wrapper but always returns false, so it only
        // observes and republishes them.
        wrapperLayout.setAuxOnTouchListener((final View v, final MotionEvent event) -> onWrapperAuxTouch(v, event));
        //
        adLayout = inflateAdLayout();
        //<editor-fold desc="Self-diag">
        if (adLayout == null) throw new FailsafeException(
                "Implementation of 'inflateAdLayoutView(...)' returned a null-reference."
        );
        //</editor-fold>
        //
        wrapperLayout.attachAdLayout(adLayout);
        //
        layoutEnvironmentInteractionState = IAdLayoutEnvironment.InteractionState.INITIAL;
        //
        // Subscriptions to the layout-environment's events:
        layoutEnvironment.getSharedContentLayoutAlpha().getOnChangedEvent().addScopedCallback(
                this,
                (final Float sharedAlpha) -> onSharedLayoutAlphaChanged(sharedAlpha)
        );
        // A change of the environment's active ad re-evaluates whether this entity is active.
        layoutEnvironment.getActiveAdProperty().getOnChangedEvent().addScopedCallback(
                this,
                (final IAdBase ad) -> onActiveAdChanged(ad)
        );
        // After each screen-on state change, the active state is re-evaluated through the static
        // forwarder.
        LockScreenAppEnv.get().ScreenState.IsTurnedOn_PostStateChange.addScopedCallback(
                this,
                () -> {
                    refreshActiveStateOf(this);
                }
        );
        // First layout alpha initialization is deferred to the UI-thread:
        LockScreenAppEnv.get().UiHandler.postScoped(this, () -> { updateLayoutAlpha(); });
        //
        //<editor-fold desc="'debug-util': Ad-Debug-Info Util.">
        wrapperLayout.debugUtil_setAdViewSlotLayoutOnTouchListener(
                (final View v, final MotionEvent event) -> onAdSlotTouch(v, event)
        );
        // The indicator views are looked up once and coloured immediately, so they start out red
        // for a new entity that is unassigned and inactive.
        debugUtil_adInstanceAssignedIndicator = ViewOps.findViewFrom(wrapperLayout, R.id.debugUtil_adIsAssignedIndicator);
        debugUtil_isActiveIndicator = ViewOps.findViewFrom(wrapperLayout, R.id.debugUtil_isActiveIndicator);
        debugUtil_adDebugInfoViewController = new AdDebugInfoViewController(
                ViewOps.findViewFrom(wrapperLayout, R.id.debugUtil_adDebugInfoLineGroup)
        );
        debugUtil_adDebugInfoViewController.reset();
        debugUtil_updateStateIndicatorColors();
        // The indicator group is made visible only here, at construction; a later change of the
        // toggle does not affect entities that already exist.
        if (debugUtil_showStateIndicators.get()) {
            ViewOps.findViewFrom(wrapperLayout, R.id.debugUtil_stateIndicatorGroup).setVisibility(View.VISIBLE);
        }
        //
        final Action debugInfoVisibilityUpdate = new Action() {
            // Shared by the constructor and the change subscription, so the panel's visibility and
            // its touch registration both follow the flag's current value.
            @Override
            public void invoke() {
                final View lineGroupView = ViewOps.findViewFrom(wrapperLayout, R.id.debugUtil_adDebugInfoLineGroup);
                final View contentRootView = ViewOps.findViewFrom(lineGroupView, R.id.contentRoot);
                if (debugUtil_ShowAdDebugInfo.get()) {
                    lineGroupView.setVisibility(View.VISIBLE);
                    // Registering the content root lets taps on the debug info reach its click
                    // listener instead of being intercepted by the wrapper.
                    registerValidTouchRecipient(contentRootView);
                } else {
                    lineGroupView.setVisibility(View.GONE);
                    // Unregistering when the panel is hidden restores interception over the area
                    // it occupied.
                    unregisterValidTouchRecipient(contentRootView);
                }
            }
        };
        debugUtil_ShowAdDebugInfo.getOnChangedEvent().addScopedCallback(
                this,
                (final Boolean isShowing) -> { debugInfoVisibilityUpdate.invoke(); }
        );
        // Applies the flag's current value at construction.
        debugInfoVisibilityUpdate.invoke();
        //
        ViewOps.findViewFrom(
                wrapperLayout,
                R.id.debugUtil_adDebugInfoLineGroup,
                R.id.contentRoot
        ).setOnClickListener((final View v) -> { logFullDebugInfo(v); });
        //
        //</editor-fold>
        //
        //<editor-fold desc="Event bus">
        ///////////////////////////////////////////////////////////////////////////////
        layoutEnvironment.getEventBus().addScopedCallback(
                this,
                DebugUtil_ActiveAdLayoutWrapperQuery.class,
                (final DebugUtil_ActiveAdLayoutWrapperQuery query) -> onActiveAdLayoutQuery(query)
        );
        ///////////////////////////////////////////////////////////////////////////////
        //</editor-fold>
        //
    }

    //<editor-fold desc="Private methods">
    ///////////////////////////////////////////////////////////////////////////////////
    private Boolean shouldInterceptTouchEvent(final MotionEvent motionEvent) {
        // Returns false as soon as the event lies within the visible bounds of a registered
        // recipient, which leaves the event to the child views. With no recipients registered,
        // every event is intercepted.
        for (final View view : validTouchEventRecipients) {
            if (MotionEventOps.isWithinVisibleBoundsOf(view, motionEvent)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Once the lock screen has committed to exiting, touches are no longer republished. Otherwise
     * the event is converted to window space and published on the environment bus as an
     * AdLayoutTouchSignal.
     */
    private boolean onWrapperAuxTouch(final View v, final MotionEvent event) {
        //<editor-fold desc="End early: Lock-screen's unlock signal had been accepted?">
        final boolean isAfterExitCommit = AdLayoutEnv.getLockScreen().getCurrentUiStage().isAfterExitCommit();
        if (isAfterExitCommit) {
            return false;
        }
        //</editor-fold>
        //
        final MotionEvent wrapperMotionEvent = MotionEventOps.obtainInWindowSpaceFrom(v, event);
        AdLayoutEnv.getEventBus().invokeImplicit(new AdLayoutTouchSignal(v, wrapperMotionEvent));
        // The window-space copy obtained above is recycled here. The original event is not touched
        // and continues to the wrapper.
        wrapperMotionEvent.recycle();
        //
        return false; // No handling of the event.
    }
    /**
     * Caches the shared alpha so that updateLayoutAlpha can combine it with the page alpha.
     */
    private void onSharedLayoutAlphaChanged(final Float sharedAlpha) {
        lastAssignedSharedLayoutAlpha = sharedAlpha;
        updateLayoutAlpha();
    }
    private void onActiveAdChanged(final IAdBase ad) { refreshActiveState(); }
    /**
     * Draws the debug marker at the touch's view-local coordinates, then returns false so the
     * event is not consumed.
     */
    private boolean onAdSlotTouch(final View v, final MotionEvent event) {
        if (debugUtil_LOG_INSTANTIATION_AND_DISPOSAL_OCCURRENCES) {
            AdLayoutEnv.getDebugGraphicsDrawer().drawTouchMarker(event.getX(), event.getY(), Color.RED);
        }
        return false; // No handling of the event.
    }
    /**
     * Fills either cached alpha lazily: the page alpha defaults to 1 and the shared alpha is read
     * from the environment. The two are multiplied after conversion to linear space, and the
     * product is converted back before it is applied.
     */
    private void updateLayoutAlpha() {
        if (lastAssignedViewPagerPageAlpha == null) {
            lastAssignedViewPagerPageAlpha = 1.0F;
        }
        if (lastAssignedSharedLayoutAlpha == null) {
            lastAssignedSharedLayoutAlpha = AdLayoutEnv.getSharedContentLayoutAlpha().get();
        }
        // Both alpha values are combined in linear space:
        applyAlphaToLayout(ColorSpace.linearToGamma(
                ColorSpace.gammaToLinear(lastAssignedViewPagerPageAlpha)
                        * ColorSpace.gammaToLinear(lastAssignedSharedLayoutAlpha)
        ));
    }
    /**
     * Called on an active-ad change, a screen-on change, presentation start and stop, and at the
     * end of setupLayoutFrom. setActive applies the computed value.
     */
    private void refreshActiveState() {
        // A non-short-circuit '&' is used, so all conditions are always evaluated. The entity is
        // active only when its featured ad is the environment's active ad and the lock screen is
        // being presented. With no ad assigned, the entity stays inactive even when the active ad
        // is also null.
        setActive(
                isAdInstanceAssigned &
                currentlyFeaturedAdInstance == AdLayoutEnv.getActiveAdProperty().get() &
                getAdLayoutEnv().getLockScreen().isBeingPresented()
        );
    }
    /**
     * Activating requires an assigned entity whose disposal has not started, and throws otherwise.
     * Deactivating is accepted while disposal is under way and ignored once the entity is fully
     * disposed. Repeating the current value returns early, so the transition hooks run only on
     * real changes.
     */
    private void setActive(final boolean value) {
        //<editor-fold desc="Self-diag: State validity check">
        ///////////////////////////////////////////////////////////////////////////////////
        if (value) {
            //<editor-fold desc="Self-diag.">
            if (hasDisposalStarted()) throw new InvalidPostDisposalOperationException("value == true && hasDisposalStarted()");
            if (!isAdInstanceAssigned) throw new FailsafeException("value == true && !isAdInstanceAssigned");
            //</editor-fold>
        }
        // When the target-value is false, a fully disposed instance ignores the call:
        else if (isFullyDisposed()) {
            _Log.w("setActive(...) --> isFullyDisposed() == true; Ignoring call...");
            return;
        }
        ///////////////////////////////////////////////////////////////////////////////////
        //</editor-fold>
        //
        if (isActive == value) return;
        //
        isActive = value;
        // The indicator colours are updated before any transition hook runs.
        debugUtil_updateStateIndicatorColors();
        if (isActive) {
            __onBecameActive();
        } else {
            __onBecameInactive();
        }
    }
    /**
     * Order matters here. The scope must exist before the scoped subscriptions and hooks receive
     * it, and the entity attaches itself to the lock screen before its components do.
     * adAssignmentScope is non-null at this point because setActive(true) requires an assigned ad.
     */
    private void __onBecameActive() {
        (activeStateScope = new ActiveStateScope()).setParent(adAssignmentScope);
        AdLayoutEnv.getLockScreen().attachComponent(this);
        //
        AdLayoutEnv.getLockScreen().getEventBus().addScopedCallback(
                activeStateScope,
                TempWorkaround_BackgroundVignetteAlphaChangeSignal.class,
                (final TempWorkaround_BackgroundVignetteAlphaChangeSignal signal) -> onVignetteAlphaChangeSignal(signal)
        );
        AdLayoutEnv.getOnTouchEvent().addScopedCallback(
                activeStateScope,
                (final IAdLayoutEnvironment.TouchEventSrc src, final MotionEvent event) -> onEnvironmentTouchEvent(src, event)
        );
        // The subclass hook runs before any component's hook, and all of them get the same scope.
        onBecameActive(currentlyFeaturedAdInstance, activeStateScope);
        //
        for (final AdLayoutEntityComponent<?, ? super TAd> component : components) {
            AdLayoutEnv.getLockScreen().attachComponent(component);
            component.onBecameActive(currentlyFeaturedAdInstance, activeStateScope);
        }
        //
        _Log.d("Became active.");
        //
        // 'Unobstructed-content-bounds' debug-visualization registration:
        if (debugUtil_visualizeUnobstructedContentBounds.get()) {
            //
            final Rect bounds = new Rect();
            // These subscriptions are made only if the flag was set at activation. They live in
            // activeStateScope and end with it.
            AdLayoutEnv.getDebugGraphicsDrawer().getFrameDeltaTimeEvent().addScopedCallback(
                    activeStateScope,
                    (final Double frameDeltaTime) -> { drawUnobstructedContentBounds(bounds, frameDeltaTime); }
            );
            //
        }
        //
        // 'Valid-touch-event-recipient-bounds' debug-visualization registration:
        if (debugUtil_visualizeValidTouchEventRecipientBounds.get()) {
            //
            final Rect bounds = new Rect();
            final IDebugGraphicsDrawer debugGraphicsDrawer = AdLayoutEnv.getDebugGraphicsDrawer();
            debugGraphicsDrawer.getFrameDeltaTimeEvent().addScopedCallback(
                    activeStateScope,
                    (final Double frameDeltaTime) -> { drawValidTouchRecipientBounds(bounds, debugGraphicsDrawer, frameDeltaTime); }
            );
            //
        }
    }
    /**
     * An ON_STANDBY interaction state returns to INITIAL, and other states are kept. The
     * active-state scope is destroyed first, which ends the subscriptions made in
     * __onBecameActive, before the entity detaches and the inactive hooks run.
     */
    private void __onBecameInactive() {
        if (layoutEnvironmentInteractionState == IAdLayoutEnvironment.InteractionState.ON_STANDBY) {
            layoutEnvironmentInteractionState = IAdLayoutEnvironment.InteractionState.INITIAL;
        }
        //
        activeStateScope.destroySafe();
        activeStateScope = null;
        //
        AdLayoutEnv.getLockScreen().detachComponent(this);
        onBecameInactive(currentlyFeaturedAdInstance);
        //
        for (final AdLayoutEntityComponent<?, ? super TAd> component : components) {
            //
            // Issue an 'imminent-disposal' notification where applicable:
            if (hasDisposalStarted()) component.notifyAboutImminentDisposal();
            //
            AdLayoutEnv.getLockScreen().detachComponent(component);
            // When disposal has started, each component is told about the imminent disposal before
            // it is detached and its inactive hook runs.
            component.onBecameInactive(currentlyFeaturedAdInstance);
        }
        //
        _Log.d("Became inactive.");
    }
    /**
     * SET signals are ignored and TARGET signals forward the new alpha to the ad layout's
     * vignette. Any other mode is passed as a NotImplementedException to throwIfDebugBuild.
     */
    private void onVignetteAlphaChangeSignal(final TempWorkaround_BackgroundVignetteAlphaChangeSignal signal) {
        switch (signal.mode) {
            case SET:
                // no-op.
                break;
            case TARGET:
                getAdLayout().setVignetteTargetAlpha(signal.newAlphaValue);
                break;
            default: LockScreenAppEnvOps.throwIfDebugBuild(new NotImplementedException(signal.mode));
        }
    }
    /**
     * Registered only while the entity is active. It forwards each environment touch first to the
     * deprecated subclass hook and then to each component.
     */
    private void onEnvironmentTouchEvent(final IAdLayoutEnvironment.TouchEventSrc src, final MotionEvent event) {
        //<editor-fold desc="Deprecated">
        onLayoutEnvironmentTouchEvent(src, event);
        //</editor-fold>
        //
        for (final AdLayoutEntityComponent<?, ? super TAd> component : components) {
            component.onLayoutEnvironmentTouchEvent(src, event);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Protected methods">
    ///////////////////////////////////////////////////////////////////////////////////
    @Nullable
    protected final IActiveStateScope __getActiveStateScope() {
        // Returns null whenever the entity is inactive.
        return activeStateScope;
    }
    @Nullable
    protected final TAd __getFeaturedAd() {
        // Unlike getFeaturedAd this does not throw, and it returns null during the reset hooks and
        // before any assignment.
        return currentlyFeaturedAdInstance;
    }
    /**
     * Override point for applying the combined alpha; by default it sets the alpha of the ad
     * layout's root view.
     */
    protected void applyAlphaToLayout(final float value) {
        getAdLayout().getView().setAlpha(value);
    }
    protected void onBecameActive(@NonNull final TAd featuredAd, final IActiveStateScope activeStateScope) {
        // no-op.
    }
    protected void onBecameInactive(@NonNull final TAd featuredAd) {
        // no-op.
    }
    /**
     * Returns null while the debug hot-swap toggle is on and an ad is assigned, so callers must
     * handle null. Otherwise it searches from the ad layout's root view through the given chain of
     * ids.
     */
    protected final <T extends View> T findViewFromAdLayout(@IdRes final int viewId, @IdRes final int... childViewIds) {
        if (tempDebugUtil_forceHotSwapScenario.get() && isAdInstanceAssigned) {
            return null;
        }
        return ViewOps.findViewFrom(getAdLayout().getView(), viewId, childViewIds);
    }
    /**
     * Disposal first deactivates the entity, which setActive allows because disposal has started
     * but not finished, and then resetLayout unassigns any ad. Overrides must call super.
     */
    @Override
    @CallSuper
    protected void onDestroyStarting() {
        setActive(false);
        resetLayout();
    }
    /**
     * Presentation start and stop both re-evaluate the active state, because lock-screen
     * presentation is one of its conditions.
     */
    @Override
    @CallSuper
    public void onLockScreenPresentationStart() {
        refreshActiveState();
    }
    @Override
    @CallSuper
    public void onLockScreenPresentationStop() {
        refreshActiveState();
    }
    /**
     * Subclasses add lines through the handler; each call appends one line to the dump built by
     * composeFullDebugInfo.
     */
    protected void onComposeFullDebugInfo(@NonNull final TAd featuredAd, final Action2<String, Object> lineAdditionHandler) {
        // no-op.
    }
    /**
     * Builds a single summary of the entity flags, the featured ad's state and the device screen
     * state. Ad-dependent values go through appendPropertySafe suppliers, and the ad's additional
     * state is read inside a try/catch that discards any exception.
     */
    protected final String composeCurrentStateDebugInfo() {
        final ToStringBuilder debugInfoBuilder = new ToStringBuilder()
                .setRepresentedClass(getClass())
                .appendProperty("hasDisposalStarted", hasDisposalStarted())
                .appendProperty("isFullyDisposed", isFullyDisposed())
                .appendProperty("isAdInstanceAssigned", isAdInstanceAssigned)
                .appendProperty("isActive", isActive)
                .appendPropertySafe("(subjectAd).timeSinceInstantiation", () -> timeSinceInstantiation())
                .appendPropertySafe("(subjectAd).isReady", () -> isReady())
                .appendPropertySafe("(subjectAd).isExpired", () -> isExpired())
                .appendPropertySafe("(subjectAd).isDisposed", () -> isDisposed())
                .appendPropertySafe("(subjectAd).disposalReason", () -> getDisposalReason());
        try {
            currentlyFeaturedAdInstance.debugUtil_getAdditionalStateInfo(
                    (final String label, final Object value) -> {
                        debugInfoBuilder.appendProperty("(subjectAd)." + label, value);
                    }
            );
        } catch (final Exception e) {
            // Ignored, e.g. when no ad-instance is assigned.
        }
        debugInfoBuilder
                .appendPropertySafe("(deviceScreenState).isTurnedOn", () -> LockScreenAppEnv.get().ScreenState.IsTurnedOn.get())
                .appendPropertySafe("(deviceScreenState).timeSinceLastTimeTurnedOn", () -> Timestamp.now().elapsedSince(LockScreenAppEnv.get().ScreenState.LastTimeTurnedOn.get()))
                .appendPropertySafe("(deviceScreenState).timeSinceLastTimeTurnedOff", () -> Timestamp.now().elapsedSince(LockScreenAppEnv.get().ScreenState.LastTimeTurnedOff.get()));
        //
        return debugInfoBuilder.toString();
    }
    /**
     * Produces a header with the class's simple name and the ad id, then one line per handler
     * call. The schedule id line always comes first and the subclass lines follow. Example:
     * invoke("x", 5) appends a newline, then "x", a tab, ">>", a tab and "5".
     */
    protected final String composeFullDebugInfo(@NonNull final TAd featuredAd) {
        final StringBuilder output = new StringBuilder();
        final Action2<String, Object> lineAdditionHandler = new Action2<String, Object>() {
            @Override
            public void invoke(final String titleLeading, final Object dataTrailing) {
                output.append("\n").append(titleLeading).append("\t").append(">>").append("\t").append(dataTrailing);
            }
        };
        // Header:
        output.append(this.getClass().getSimpleName() + "-instance '" + featuredAd.getAdId() + "'");
            // Core/default data:
            lineAdditionHandler.invoke("(subjectAd).getScheduleId()", featuredAd.getScheduleId());
            // Custom-data:
            onComposeFullDebugInfo(featuredAd, lineAdditionHandler);
        //
        return output.toString();
    }
    //</editor-fold>

    //<editor-fold desc="Public methods">
    ///////////////////////////////////////////////////////////////////////////////////
    public final <TWrapperComponent extends AdLayoutEntityComponent>
    TWrapperComponent addNewComponent(final Class<TWrapperComponent> componentType) {
        //<editor-fold desc="Self-diag: 'hasDisposalStarted'-check">
        //////////////////////////////////////////////////////////
        if (hasDisposalStarted()) throw new InvalidPostDisposalOperationException("hasDisposalStarted()");
        //////////////////////////////////////////////////////////
        //</editor-fold>
        //
        _Log.d("Adding new component-instance of type '" + componentType.getSimpleName() + "'...");
        //
        final TWrapperComponent componentInstance = ClassOps.newInstanceOf(componentType);
        //noinspection unchecked
        componentInstance.initialize(this);
        // The component is added only after initialize returns. A component added while an ad is
        // assigned or the entity is active gets no setup or activation hook for that current
        // state; it first receives hooks at the next transition.
        components.add(componentInstance);
        //
        componentInstance.getScope().getOnDestroyedEvent().addCallback(() -> {
            // When the component's scope is destroyed, the component leaves the set and later
            // hooks skip it.
            removeComponent(componentInstance);
        });
        //
        return componentInstance;
    }
    public final TAdLayout getAdLayout() { return adLayout; }
    @Override
    public final IAdLayoutEnvironment getAdLayoutEnv() { return AdLayoutEnv; }
    /**
     * Exposes the debug info controller through its holder interface.
     */
    protected final IAdDebugInfoHolder getDebugInfoHolder() { return debugUtil_adDebugInfoViewController; }
    @Override
    public TAd getFeaturedAd() {
        // Throws when no ad is assigned. Inside the reset hooks the flag is still true but the
        // field is already null, so this returns null there.
        if (!isAdInstanceAssigned) throw new InvalidOperationException("!isAdInstanceAssigned");
        return currentlyFeaturedAdInstance;
    }
    /**
     * After construction, only __onBecameInactive writes this field in this class, resetting
     * ON_STANDBY to INITIAL.
     */
    @NonNull
    public final IAdLayoutEnvironment.InteractionState getLayoutEnvironmentInteractionState() { return layoutEnvironmentInteractionState; }
    public final View getWrapperLayout() { return wrapperLayout; }
    @Override
    public final boolean isActive() { return isActive; }
    @Override
    public final boolean isAdInstanceAssigned() { return isAdInstanceAssigned; }
    /**
     * Once a view is registered, touches within its visible bounds are no longer intercepted by
     * the wrapper.
     */
    @Override
    public final void registerValidTouchRecipient(final View subject) {
        //<editor-fold desc="Self-diag.">
        if (subject == null) throw new NullArgumentException("subject");
        //</editor-fold>
        //
        validTouchEventRecipients.add(subject);
    }
    /**
     * Also serves as the creation broadcast: the first call fires InstanceCreated, even when no ad
     * has ever been assigned. If an ad is assigned, the method deactivates, clears the field, runs
     * the pre-reset hook, the reset hook and each component's reset hook with the former ad,
     * destroys the assignment scope, clears the flag, resets the debug info and finally hints the
     * former ad to unload its temporary resources.
     */
    public final void resetLayout() {
        //<editor-fold desc="Self-diag.">
        if (isFullyDisposed()) throw new InvalidPostDisposalOperationException("isFullyDisposed()");
        //</editor-fold>
        //
        if (!hasBroadcastCreation) {
            hasBroadcastCreation = true;
            onInstanceCreated.invoke(this.getClass(), this);
        }
        //
        if (!isAdInstanceAssigned) return;
        //
        setActive(false);
        //
        final TAd formerlyFeaturedAdInstance = currentlyFeaturedAdInstance;
        // The field is cleared before the hooks run, so the hooks receive the former ad as an
        // argument instead of reading it from the entity.
        currentlyFeaturedAdInstance = null;
        _Log.d(StringOps.formatCSharpStyle(
                "resetLayout() --> Unassigned featured ad-instance: {0}",
                (formerlyFeaturedAdInstance != null) ? formerlyFeaturedAdInstance.toString() : "<NULL>"
        ));
        //
        onPreResetLayout(formerlyFeaturedAdInstance);
        onResetLayout(formerlyFeaturedAdInstance);
        //
        for (final AdLayoutEntityComponent<?, ? super TAd> component : components) {
            component.onResetLayout(formerlyFeaturedAdInstance);
        }
        //
        adAssignmentScope.destroySafe();
        // Destroying the assignment scope ends the callbacks registered under it in
        // setupLayoutFrom, such as the content-bounds subscription.
        adAssignmentScope = null;
        //
        isAdInstanceAssigned = false;
        // The flag becomes false only now, after all reset hooks have run.
        debugUtil_updateStateIndicatorColors();
        debugUtil_adDebugInfoViewController.reset();
        //
        if (formerlyFeaturedAdInstance != null) {
            // Runs last, after the assignment scope is gone.
            formerlyFeaturedAdInstance.onTempResourcesUnloadHint();
        }
    }
    /**
     * Assigning the instance that is already featured does nothing; any other ad first goes
     * through resetLayout. After that the order is: new scope, field, flag, usage hint with the
     * environment's bitmap pool, subclass setup hook, component hooks, post-setup hook, debug info
     * and padding. Active-state evaluation comes last, so activation sees a layout that is fully
     * set up.
     */
    public final void setupLayoutFrom(final IAdBase adInstance) {
        //<editor-fold desc="Self-diag.">
        if (hasDisposalStarted()) throw new InvalidPostDisposalOperationException("hasDisposalStarted()");
        if (adInstance == null) throw new NullArgumentException("arg");
        //</editor-fold>
        //
        if (currentlyFeaturedAdInstance == adInstance) {
            return;
        }
        //
        resetLayout();
        //
        (adAssignmentScope = new AdAssignmentScope()).setParent(this);
        // The cast is unchecked; callers must pass an instance of the subclass's ad type.
        currentlyFeaturedAdInstance = (TAd) adInstance;
        isAdInstanceAssigned = true;
        debugUtil_updateStateIndicatorColors();
        //
        adInstance.onUsageImminent(this.getAdLayoutEnv().getBitmapPool());
        _Log.d(StringOps.formatCSharpStyle(
                "setupLayoutFrom() --> Assigned featured ad-instance: {0}",
                adInstance
        ));
        //
        onSetupLayoutFrom((TAd) adInstance, adAssignmentScope);
        //
        for (final AdLayoutEntityComponent component : components) {
            // Components are set up after the subclass hook and before onPostSetupLayoutFrom, all
            // with the same assignment scope.
            component.onSetupLayoutFrom(adInstance, adAssignmentScope);
        }
        //
        onPostSetupLayoutFrom((TAd) adInstance, adAssignmentScope);
        //
        getAdLayout().debugUtil_setContentInfo(
                new ToStringBuilder()
                        .setRepresentedClass(adInstance.getClass())
                        .appendProperty("title", adInstance.getTitle())
                        .appendProperty("body", adInstance.getBodyText())
                        .toString()
        );
        //
        debugUtil_adDebugInfoViewController.setAdTypeName(adInstance.getClass().getSimpleName());
        //
        AdLayoutEnv.getOnContentBoundsChangedEvent().addScopedCallback(
                adAssignmentScope,
                () -> { refreshDebugInfoPadding(); }
        );
        // Applied once now; the subscription above reapplies the padding only on later
        // content-bounds changes.
        debugUtil_updateDebugInfoGroupPaddingFromBottom();
        //
        refreshActiveState();
        //
    }
    @Override
    public final void unregisterValidTouchRecipient(final View subject) {
        //<editor-fold desc="Self-diag.">
        if (subject == null) throw new NullArgumentException("subject");
        //</editor-fold>
        //
        validTouchEventRecipients.remove(subject);
    }
    //</editor-fold>

    //<editor-fold desc="Callback forwarding methods">
    ///////////////////////////////////////////////////////////////////////////////////
    public static void refreshActiveStateOf(final AdLayoutEntity thisInstance) {
        // Static forwarder used by the screen-on subscription in the constructor.
        thisInstance.refreshActiveState();
    }
    public void refreshDebugInfoPadding() { applyDebugInfoGroupPadding(); }
    /**
     * Called from the destroyed callback that addNewComponent registers on each component's scope.
     */
    public void removeComponent(AdLayoutEntityComponent componentInstance) {
        forgetComponent(componentInstance);
    }
    //</editor-fold>

    //<editor-fold desc="Abstract/override-only methods">
    ///////////////////////////////////////////////////////////////////////////////////
    protected abstract TAdLayout inflateAdLayout();
    /**
     * Deprecated, but still called while the entity is active, before the components' touch hooks.
     */
    @Deprecated
    protected void onLayoutEnvironmentTouchEvent(final IAdLayoutEnvironment.TouchEventSrc src, final MotionEvent event) {
        // no-op.
    }
    /**
     * Runs before onResetLayout with the same former ad.
     */
    protected void onPreResetLayout(@Nullable final TAd formerlyFeaturedAd) {
        // no-op.
    }
    /**
     * Required hook. It runs after the entity has been deactivated, with the featured-ad field
     * already cleared.
     */
    protected abstract void onResetLayout(@Nullable final TAd formerlyFeaturedAd);
    protected void onPostSetupLayoutFrom(@NonNull final TAd featuredAd, final IAdAssignmentScope adAssignmentScope) {
        // no-op.
    }
    /**
     * Required hook. It runs before the components' setup hooks while the entity is still
     * inactive; activation can happen only after setup completes.
     */
    protected abstract void onSetupLayoutFrom(@NonNull final TAd featuredAd, final IAdAssignmentScope adAssignmentScope);
    //</editor-fold>

    //<editor-fold desc="Types">
    ///////////////////////////////////////////////////////////////////////////////////
    @SuppressWarnings("InnerClassFieldHidesOuterClassField")
    public interface IAdAssignmentScope extends IScopeHolder {
        /**
         * Handed to setup hooks; it lives from an ad's assignment until the next reset.
         */
        boolean isDestroyed();
    }
    /**
     * A new instance is created for each assignment and parented to the entity.
     */
    private final static class AdAssignmentScope
            extends OwnableScopeObject
            implements IAdAssignmentScope {
        //
        public AdAssignmentScope() {
            super("Ad-Assignment Scope");
        }
        //
    }
    /**
     * Handed to activation hooks; it lives only while the entity is active.
     */
    @SuppressWarnings("InnerClassFieldHidesOuterClassField")
    public interface IActiveStateScope extends IScopeHolder {
        boolean isDestroyed();
    }
    /**
     * A new instance is created for each activation and parented to the current assignment scope.
     */
    private final static class ActiveStateScope
            extends OwnableScopeObject
            implements IActiveStateScope {
        //
        public ActiveStateScope() {
            super("Active-State Scope");
        }
        //
    }
    //</editor-fold>

}
