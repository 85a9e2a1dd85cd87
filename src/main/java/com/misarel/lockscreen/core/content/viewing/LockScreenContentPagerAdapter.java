/*
 * Connects lock-screen content packages to the lock-screen view pager: it requests packages from
 * the content provider, installs them on the main thread, hands their items to the pager base
 * class and turns page selections into "currently viewed item" changes on the package. A selection
 * is stored in pendingContentPackageItemIndexToView and applied only while the overlay is being
 * presented, so presentation start and stop drive when it takes effect. The
 * canInitializeContentViews flag gates layout setup: each item wrapper subscribes to it and binds
 * its item once the flag turns true after items and the start position are in place. Hot-swap
 * requests from the overlay event bus are queued by item index and replace package items, now or
 * on a later main-loop pass. When presentation stops, the package is either kept (the lock-package
 * config) or cleared and a new one is requested.
 */
package com.misarel.lockscreen.core.content.viewing;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.apmDebugging.ScopedApmChildSpan;
import com.misarel.lockscreen.core.content.ContentItemViewEndReason;
import com.misarel.lockscreen.core.content.LockScreenContentConfig;
import com.misarel.lockscreen.core.content.LockScreenContentPackage;
import com.misarel.lockscreen.core.content.LockScreenContentProvider;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntity;
import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;
import com.misarel.lockscreen.core.content.layout.LockScreenAdLayoutEnvironment;
import com.misarel.lockscreen.core.content.layout.TempWorkaround__ArbitraryAdInstanceHotSwapRequest;
import com.misarel.lockscreen.core.instance.ILockScreenComponent;
import com.misarel.lockscreen.core.instance.LockScreenContentPagerLayout;
import com.misarel.lockscreen.core.instance.LockScreenContentViewPager;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.lockscreen.core.presence.LockScreenDismissalReason;
import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.android.messagingUtil.TrackableRunnable;
import com.misarel.mx.android.uiUtil.MxPagerAdapter;
import com.misarel.mx.java.IntOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Property;
import com.misarel.mx.java.SideLR;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.Tag;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.debugUtil.ExecutionTimer;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventBusUtil.commonSignals.InstantiationSignal;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.sdk.api.events.SdkDebugEvents;

/**
 * Items are IAdBase objects and the pager pages are AdLayoutEntity wrappers built from them;
 * instances are created only through the private constructor, which onInit calls once for each
 * created layout environment when content history is enabled.
 */
@ILockScreenComponent.Implementation
public final class LockScreenContentPagerAdapter extends MxPagerAdapter<IAdBase, AdLayoutEntity> implements IScopeHolder, ILockScreenComponent {
  // <editor-fold desc="Static Constants">
  private static final boolean LOG_PAGE_SELECTION_CALLBACK_HANDLING_TIMINGS = true;

  /**
   * Applied to the logger as the constructor's first step.
   */
  private static final LogPolicy DEFAULT_LOG_POLICY = //
      LogPolicy.WARNINGS_AND_ERRORS_ONLY;
  // </editor-fold>

  private final LockScreenAdLayoutEnvironment adLayoutEnv;
  /**
   * Owning overlay; it is the source of the pager layout, presence state, signals and event bus
   * used throughout.
   */
  private final LockScreenOverlay lsOverlay;
  /**
   * False until handleActiveContentPackageItemsAssignmentToAdapterImpl has assigned items and the
   * start position; set back to false by clearActiveContentPackage. Item wrappers listen for
   * changes to it to bind their layouts.
   */
  private final ChangeNotifyingProperty<Boolean> canInitializeContentViews;
  /**
   * Hot swaps waiting to run, keyed by package item index;
   * tempWorkaround__processPendingItemHotSwaps consumes them from key position 0 onward and
   * clearActiveContentPackage empties the table.
   */
  private final StrictHashtable<Integer, TempWorkaround__PendingItemHotSwap> tempWorkaround__pendingItemHotSwapBindings;
  private final Object widgetHidingAndUnlockGestureBlockingKey;

  private final LockScreenContentPagerLayout lsContentPagerLayout;
  private final LockScreenContentViewPager lsContentViewPager;

  /**
   * Position that was selected before the latest selection; it stays null until the pager has
   * reported at least two selections.
   */
  private @Nullable Integer departingViewPagerPos;
  /**
   * Position from the latest selection the pager reported.
   */
  private @Nullable Integer cachedViewPagerPos;
  /**
   * Fraction between the reported page and the next one, taken from the most recent onPageScrolled
   * call.
   */
  private float lastKnownScrollPosOffset;

  /**
   * Hand-off slot for a package delivered off the main thread; the main-thread post reads it
   * through applyNewContentPackage.
   */
  private LockScreenContentPackage newContentPackage;
  /**
   * Null means no package is installed; package listeners and deferred hot swaps compare their
   * package against this field to ignore stale work.
   */
  private LockScreenContentPackage activeContentPackage;

  /**
   * Makes the first commit signal for a package use newAsFirst and later ones newAsSubsequent;
   * reset when the package is cleared.
   */
  private boolean hasBroadcastedFirstSwitch;

  /**
   * Package item index chosen by a page selection but not yet applied, since applying waits until
   * the overlay is being presented.
   */
  private @Nullable Integer pendingContentPackageItemIndexToView;
  /**
   * Re-entrancy guard for processPendingContentItemToView, which can reach itself again through
   * the featured-item selection path.
   */
  private boolean isProcessingPendingContentItemToView;

  /**
   * Makes item assignment to the base class happen once per installed package; cleared only when
   * the package is fully cleared.
   */
  private boolean hasAssignedActiveContentPackageItemsToAdapterImpl;

  /**
   * Order matters here: the scope is parented and the pager is given this adapter before any
   * listener or callback that can call back into it is registered.
   */
  private LockScreenContentPagerAdapter(LockScreenAdLayoutEnvironment adLayoutEnv) {
    _Log.setPolicy(DEFAULT_LOG_POLICY);

    this.adLayoutEnv = adLayoutEnv;

    lsOverlay = adLayoutEnv.getLockScreenOverlay();
    // Ties this adapter's scope to the overlay's root view scope; the pager listeners check
    // Scope.isDestroyed before acting.
    Scope.setParent(lsOverlay.RootViewScope);

    canInitializeContentViews = new ChangeNotifyingProperty<>(false).setParent(this).setDisplayName("canInitializeContentViews");
    tempWorkaround__pendingItemHotSwapBindings = new StrictHashtable<>();

    widgetHidingAndUnlockGestureBlockingKey = new Object();

    lsContentPagerLayout = lsOverlay.getLayout().getContentPagerLayout();

    lsContentViewPager = lsContentPagerLayout.tempWorkaround__getViewPager();
    // Setting the adapter here makes this instance the data source of the pager before the page
    // change listener below is added.
    lsContentViewPager.setAdapter(this);

    lsContentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      // <editor-fold desc="Helper Methods">
      private Object formatPageScrollLog(int position, float positionOffset) {
        return StringOps.formatCSharpStyle("onPageScrolled(...) --> {0} -- {1} -- {2}", //
            "viewPager.getCurrentItem() = " + lsContentViewPager.getCurrentItem(), //
            "position = " + position, //
            "positionOffset = " + positionOffset);
      }

      // Gives the direction of the latest move: for example, departing position 2 and current item
      // 3 give RIGHT, while 3 and 2 give LEFT; a missing departing position or an unchanged page
      // gives null.
      private @Nullable SideLR tryEvaluateScrollDir() {
        if (departingViewPagerPos == null) {
          return null;
        }
        if (lsContentViewPager.getCurrentItem() == departingViewPagerPos) {
          return null;
        }
        return ((lsContentViewPager.getCurrentItem() > departingViewPagerPos) //
            ? SideLR.RIGHT //
            : SideLR.LEFT);
      }
      // </editor-fold>

      // <editor-fold desc="Listener Callback Implementations">
      @Override
      public void onPageScrollStateChanged(int state) {
        // Signals are no longer broadcast once this adapter's scope is destroyed.
        if (Scope.isDestroyed()) {
          return;
        }

        // Only IDLE and DRAGGING map to signals; SCROLL_STATE_SETTLING broadcasts nothing.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
          lsOverlay.broadcastSignal(new LockScreenSignal.FeaturedAdTransitionEnd());
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
          lsOverlay.broadcastSignal(new LockScreenSignal.FeaturedAdTransitionStart());
        }
      }

      @Override
      public void onPageScrolled(final int position, final float positionOffset, int positionOffsetPixels) {
        _Log.d(() -> formatPageScrollLog(position, positionOffset));

        // Kept for the whole drag, with one value written per scroll frame.
        lastKnownScrollPosOffset = positionOffset;
      }

      // Selections arrive in sequence: after pages 0 and then 2 are selected,
      // departingViewPagerPos is 0 and cachedViewPagerPos is 2.
      @Override
      public void onPageSelected(final int position) {
        // Shift departing scroll position reference.
        //
        departingViewPagerPos = cachedViewPagerPos;
        cachedViewPagerPos = position;

        _Log.d(StringOps.formatCSharpStyle("onPageSelected(...) --> {0} -- {1}", //
            "departingViewPagerPos = " + departingViewPagerPos, //
            "cachedViewPagerPos = " + cachedViewPagerPos));

        // Every selection the pager reports, including ones caused by setCurrentItem in this
        // class, is forwarded with USER_BROWSED_TO_ADJACENT_HISTORY_ITEM as the reason for ending
        // the previous item, and the time spent is logged.
        ExecutionTimer.doLoggedMeasurement(LockScreenContentPagerAdapter.class, //
            "Full on-page-selected callback handling", //
            new Action() {
              @Override
              public void invoke() {
                LockScreenContentPagerAdapter.this.onPageSelected(position, ContentItemViewEndReason.USER_BROWSED_TO_ADJACENT_HISTORY_ITEM);
              }
            });
      }
      // </editor-fold>
    });

    lsContentPagerLayout.setOnAutoScrollStartCallback(new AdapterResetAction(this));

    lsContentViewPager.setAuxOnTouchEventCallback(new AdapterUpdateAction(this));

    Scope.addOnDestroyedEventCallback(new AdapterStaticInvokeAction(this));

    lsOverlay.invokeOnPostInitComplete(new AdapterStaticFlushAction(this));

    // A dismissal clears the package, with the end reason mapped from the dismissal reason; the
    // callback is scoped to the overlay.
    lsOverlay.PresenceHost.Dismissed.addScopedCallback(//
        lsOverlay, (Action1<LockScreenDismissalReason>) dismissalContext -> clearOnDismissal(dismissalContext));

    // Attaching as a component is what delivers the presentation start, stop and exit callbacks
    // overridden below.
    lsOverlay.attachComponent(this);

    // Hot-swap requests on the overlay bus reach queueHotSwapRequest for as long as this adapter's
    // scope lives.
    lsOverlay.CommonEventBus.addScopedCallback(this, //
        TempWorkaround__ArbitraryAdInstanceHotSwapRequest.class, //
        adInstanceHotSwapRequest -> queueHotSwapRequest(adInstanceHotSwapRequest));

    // Announces the new adapter on the app-wide bus once the constructor has done all of its
    // wiring.
    LockScreenAppEnv.get().CommonEventBus.invokeImplicit(new InstantiationSignal(this));
  }

  // <editor-fold desc="Private Methods">
  void assignLayoutFromOwner(Property out_hasAssignedSubjectItem, //
    AdLayoutEntity newInstance, IAdBase subjectItem) {

    // The per-wrapper flag keeps the layout setup to a single run, even though the gate can change
    // several times.
    if ((Boolean) out_hasAssignedSubjectItem.get()) {
      return;
    }

    // Called while the gate is closed, this does nothing; the wrapper's change callback calls it
    // again when the gate opens.
    if (!canInitializeContentViews.get()) {
      return;
    }

    // The flag is set before setup so that a re-entrant call caused by the setup cannot bind a
    // second time.
    out_hasAssignedSubjectItem.set(true);

    newInstance.setupLayoutFrom(subjectItem);
  }

  private void clearActiveContentPackage(@Nullable ContentItemViewEndReason itemViewEndReason) {
    // The gate is closed first, so no wrapper binds while the package is being torn down.
    canInitializeContentViews.set(false);

    // Request callbacks are cancelled even when no package is active, so a pending request is cut
    // off in both cases.
    LockScreenContentProvider.cancelPackageRequestCallbacks();

    if (activeContentPackage == null) {
      return;
    }

    // With the lock config on and the screen timing out, only the viewed item is closed; the
    // package, its adapter items and the flags stay as they are.
    if ((LockScreenContentConfig.ShouldLockCurrentPackage.isTrue()) && //
        (itemViewEndReason == ContentItemViewEndReason.SCREEN_TIMEOUT_OR_TURNED_OFF)) {
      // Preserve package.
      //
      _Log.d("clearActiveContentPackage(...) --> (com.misarel.content.api.LockScreenContentProvider.LockCurrentPackage.isTrue() && "//
          + "itemViewEndReason == ContentItemViewEndReason.SCREEN_TIMEOUT_OR_TURNED_OFF) == true");
      activeContentPackage.closeCurrentlyViewedItem(itemViewEndReason);
      return;
    }

    // Adapter items are removed before the package is destroyed, because their wrappers are
    // parented to that package.
    clearAssignedItemObjs();

    activeContentPackage.closeCurrentlyViewedItem(itemViewEndReason);
    activeContentPackage.destroySafe();

    // Reset to the no-package state, so the next package is assigned, positioned and signalled as
    // if for the first time.
    activeContentPackage = null;
    pendingContentPackageItemIndexToView = null;
    hasAssignedActiveContentPackageItemsToAdapterImpl = false;
    hasBroadcastedFirstSwitch = false;
    lsContentViewPager.setPageTransformEnabled(false);

    // Queued swaps for the old package's indices must not run against the next one.
    tempWorkaround__pendingItemHotSwapBindings.clear();

    // A null package tells listeners that no package is assigned.
    lsOverlay.broadcastSignal(new LockScreenSignal.AdPackageAssignmentChange(null));
  }

  /**
   * Page transforms are enabled before the start signal, so the transition that follows is drawn
   * with them.
   */
  void notifyFeaturedAdTransitionStart() {
    if (Scope.isDestroyed()) {
      return;
    }

    lsContentViewPager.setPageTransformEnabled(true);

    lsOverlay.broadcastSignal(new LockScreenSignal.FeaturedAdTransitionStart());
  }

  /**
   * Runs once per package, on the first of presentation start or pending processing that finds a
   * package installed.
   */
  private void handleActiveContentPackageItemsAssignmentToAdapterImpl() {
    if (activeContentPackage == null) {
      return;
    }

    if (hasAssignedActiveContentPackageItemsToAdapterImpl) {
      return;
    }

    hasAssignedActiveContentPackageItemsToAdapterImpl = true;

    _Log.d("handleActiveContentPackageItemsAssignmentToAdapterImpl(...) --> Executing...");

    // Hands the package's items to the base class, which creates wrappers through
    // instantiateNewItemViewWrapperWith.
    reassignItemObjs(activeContentPackage.getItems());

    // Assign initial scroll position.
    //
    int featuredItemIndex = activeContentPackage.featuredItemIndex;
    if (featuredItemIndex == lsContentViewPager.getCurrentItem()) {
      // Already at the featured index, so the pager won't report a page selection; handle it directly.
      //
      onPageSelected(featuredItemIndex, null);
    } else {
      // The pager listener reports this jump, so onPageSelected runs with
      // USER_BROWSED_TO_ADJACENT_HISTORY_ITEM; for example, featured index 2 with current item 0
      // selects page 2 without animation.
      lsContentViewPager.setCurrentItem(featuredItemIndex, false);
    }

    // Opened last, which fires each existing wrapper's change callback, so layouts are set up only
    // once items and the start position are in place.
    canInitializeContentViews.set(true);
  }

  /**
   * Gives the owner a way to turn transforms on that does nothing once the scope is destroyed.
   */
  void enablePageTransformFromOwner() {
    if (Scope.isDestroyed()) {
      return;
    }
    lsContentViewPager.setPageTransformEnabled(true);
  }

  private void clearOnDismissal(LockScreenDismissalReason dismissalContext) {
    ContentItemViewEndReason endReason = ContentItemViewEndReason.fromLockScreenDismissalReason(dismissalContext);
    clearActiveContentPackage(endReason);
  }

  /**
   * Turns a request into a queued swap for an index in the active package, silently dropping any
   * request with no package, no match or an index out of range.
   */
  private void queueHotSwapRequest(TempWorkaround__ArbitraryAdInstanceHotSwapRequest adInstanceHotSwapRequest) {
    if (activeContentPackage == null) {
      return;
    }

    Integer targetedItemIndex;
    {
      if (adInstanceHotSwapRequest.OptionalSubjectLayout != null) {
        // Match by layout refs.

        targetedItemIndex = activeContentPackage.tempWorkaround__tryGetItemIndex(//
            adInstanceHotSwapRequest.OptionalSubjectLayout.getFeaturedAd());
      } else {
        // Match by package state.

        targetedItemIndex = activeContentPackage.getCurrentlyViewedItemIndex();
      }

      if (targetedItemIndex == null) {
        // Failed to find targeted layout/item.
        //
        return;
      }
      // The offset is counted from the matched item: matched index 3 with offset 1 targets 4, and
      // with 4 items that index is rejected below.
      targetedItemIndex += adInstanceHotSwapRequest.TargetedItemIndexOffset;

      if (targetedItemIndex >= activeContentPackage.getItemCount()) {
        // Targeted layout/item no longer exists.
        //
        return;
      }
    }

    // The request is marked as executed before its swap is queued or run.
    adInstanceHotSwapRequest.markExecuted();

    tempWorkaround__addPendingItemHotSwap(adInstanceHotSwapRequest.DeferExecutionToNextMainUiLoopIteration, //
        targetedItemIndex, new TempWorkaround__PendingItemHotSwap() {
          @Override
          protected IAdBase instantiateReplacementItem() {
            // The replacement is acquired only when the swap is processed, not when it is queued.
            return adInstanceHotSwapRequest.acquireReplacementAdInstance();
          }
        });
  }
  // </editor-fold>

  // <editor-fold desc="Component Logic">
  // <editor-fold desc="Format-aware Component Logic">
  private void applyNewContentPackage() {
    // Runs on the main thread from the post in setNewContentPackage, so the call below takes its
    // main-thread branch.
    if (this.newContentPackage != null) {
      setNewContentPackage(this.newContentPackage);
    }
  }
  // </editor-fold>

  // <editor-fold desc="Common Component Logic">
  static void dispatchDestroyed(LockScreenContentPagerAdapter adapter) {
    // Static entry point that reaches the private destruction logic from outside the instance.
    adapter.onDestroyed();
  }

  private void onDestroyed() {
    // Detaching stops the overlay's component callbacks; clearing the auto-scroll callback
    // releases the action that holds this adapter.
    lsOverlay.detachComponent(this);
    lsContentPagerLayout.setOnAutoScrollStartCallback(null);
  }

  /**
   * Registered to run late in initialization; with content history disabled, no adapter is ever
   * created.
   */
  @InvokeOnInit.Late
  private static void onInit() {
    if (LockScreenAppEnv.getLockScreenAppConfig().isContentHistoryEnabled) {
      LockScreenAdLayoutEnvironment.Created.addCallback(new Action1<LockScreenAdLayoutEnvironment>() {
        @Override
        public void invoke(LockScreenAdLayoutEnvironment adLayoutEnv) {
          new LockScreenContentPagerAdapter(adLayoutEnv);
        }
      });
    }
  }

  /**
   * Handles a page selection, either reported by the view pager or triggered directly by this adapter.
   *
   * @param position           The position of the page that is now selected.
   * @param itemViewEndContext Indicates why viewing of the previously viewed item, if any, ended. This value will be
   *                           passed to
   *                           {@link LockScreenContentPackage#closeCurrentlyViewedItem(ContentItemViewEndReason)}.
   */
  private void onPageSelected(int position, @Nullable ContentItemViewEndReason itemViewEndContext) {
    _Log.d("onPageSelected(...) --> position: " + position + " -- itemViewEndContext: " + itemViewEndContext);

    // A scroll mark is added to the presence APM span only while the lock screen is on screen.
    if (lsOverlay.isBeingPresented()) {
      lsOverlay.PresenceHost.ApmTopSpan.addMark("User Action (CONTENT_ITEM_SCROLL)");
    }

    // Selections that arrive before any package is installed are ignored.
    if (activeContentPackage != null) {
      onSetCurrentlyViewedContentPackageItemFromIndex(position, itemViewEndContext);
    }
  }

  private void onSetCurrentlyViewedContentPackageItemFromIndex( //
    int targetIndex, @Nullable ContentItemViewEndReason prevItemViewEndReason) {

    // A matching index only clears stale pending work; the package is not closed and reopened for
    // the same item.
    if (IntOps.equals(targetIndex, activeContentPackage.getCurrentlyViewedItemIndex())) {
      // The item is already being viewed; nothing is pending.
      //
      pendingContentPackageItemIndexToView = null;
      return;
    }

    // Let the content package handle any commit work relevant to this code path.
    //
    activeContentPackage.closeCurrentlyViewedItem(prevItemViewEndReason);

    // The selection is applied by processPendingContentItemToView(), which defers it until the lock screen is
    // being presented.
    //
    pendingContentPackageItemIndexToView = targetIndex;

    _Log.d("onSetCurrentlyViewedContentPackageItemFromIndex(...) --> " + "'pendingContentPackageItemIndexToView' set to '" + targetIndex + "'.");

    processPendingContentItemToView();
  }

  /**
   * Applies the pending selection once the overlay is being presented, and makes sure items are
   * assigned first.
   */
  private void processPendingContentItemToView() {
    // The nested call that handleActiveContentPackageItemsAssignmentToAdapterImpl makes through
    // onPageSelected stops here; the outer call then sees the index it stored and applies it.
    if (isProcessingPendingContentItemToView) {
      return;
    }

    // The finally block clears the guard on early returns and on exceptions, so later calls are
    // not blocked.
    try {
      isProcessingPendingContentItemToView = true;

      handleActiveContentPackageItemsAssignmentToAdapterImpl();

      if (pendingContentPackageItemIndexToView == null) {
        return;
      }
      // onLockScreenPresentationStart calls this method again, and at that point the stored index
      // is applied.
      if (!lsOverlay.isBeingPresented()) {
        // We're not ready yet. Defer processing until presentation cycle is in progress.
        //
        return;
      }

      _Log.d("processPendingContentItemToView(...) --> Processing value assigned to 'pendingContentPackageItemIndexToView'...");
      // The end reason is null here because the previous item was already closed when the
      // selection was stored.
      activeContentPackage.selectCurrentlyViewedItem(pendingContentPackageItemIndexToView, null);
      pendingContentPackageItemIndexToView = null;
    } finally {
      isProcessingPendingContentItemToView = false;
    }
  }

  /**
   * Deferred swaps run only if the package they were queued for is still the active one.
   */
  private void processHotSwapsForPackage(final LockScreenContentPackage cachedRef_activeContentPackage) {
    if (activeContentPackage == cachedRef_activeContentPackage) {
      tempWorkaround__processPendingItemHotSwaps();
    }
  }

  /**
   * Static entry point to the private request logic.
   */
  static void dispatchRequestNewContentPackage(LockScreenContentPagerAdapter adapter) {
    adapter.requestNewContentPackage();
  }

  private void requestNewContentPackage() {
    // Is current content ad locking?
    //
    if ((activeContentPackage != null) && //
        (LockScreenContentConfig.ShouldLockCurrentPackage.isTrue())) {
      _Log.d("loadNextContentPackage(...) --> activeContentPackage != null && com.misarel.content.api.LockScreenContentProvider.LockCurrentPackage.isTrue()");
      return;
    }

    // Times the wait for the provider; each callback below tags and closes it.
    final ScopedApmChildSpan lsPackageReqWaitSpan = lsOverlay.PresenceHost.ApmTopSpan.addSpan(ApmSpanType.LOCK_SCREEN, "LS Package Request Wait");

    LockScreenContentProvider.requestNewPackage(new LockScreenContentProvider.RequestCallbackHandler() {
      @Override
      public void onAborted(String reason) {
        // Closing an already disposed span throws; the exception is reported to the app
        // environment and not rethrown.
        try {
          lsPackageReqWaitSpan.addTag("termination_mode", "Aborted with reason: " + reason);
          lsPackageReqWaitSpan.close();
        } catch (InvalidPostDisposalOperationException e) {
          LockScreenAppEnv.onNotableExceptionCaught(e);
        }
      }

      @Override
      public void onSuccessful(LockScreenContentPackage result) {
        lsPackageReqWaitSpan.addTag("termination_mode", "Successful");
        lsPackageReqWaitSpan.close();

        // The provider may deliver on any thread; setNewContentPackage moves the work to the main
        // thread when needed.
        setNewContentPackage(result);
      }
    });
  }

  /**
   * Null when no package is installed.
   */
  public @Nullable LockScreenContentPackage __getActiveContentPackage() {
    return activeContentPackage;
  }

  /**
   * Configures and attaches a provided {@link LockScreenContentPackage} to this {@link LockScreenContentPagerAdapter}.
   * Note that this method may take more than one pass, if it is not invoked on app's main thread.
   *
   * @param contentPackage the {@link LockScreenContentPackage} to configure and attach to this adapter.
   */
  private void setNewContentPackage(LockScreenContentPackage contentPackage) {
    // When invoked off the main thread, hand the package over to the main thread and apply it there.
    if (!AndroidThreadOps.isOnMain()) {
      // Only the field is read when the post runs, so if two packages arrive before it runs, the
      // later one is the one applied.
      this.newContentPackage = contentPackage;
      LockScreenAppEnv.get().UiHandler.postAtFrontOfQueueTrackable("LockScreenContentPagerAdapter >> 'setNewContentPackage(...)' Execution",
          new TrackableRunnable() {
            @Override
            public void run() {
              applyNewContentPackage();
            }
          });
      return;
    } else {
      // Replacing an active package is logged as unexpected and the old one is cleared with no end
      // reason first.
      if (activeContentPackage != null) {
        SdkDebugEvents.LOCKSCREEN_UNEXPECTED_SCENARIO.log("setNewContentPackage while activeContentPage not null", new Tag("pager_adapter", this));
        clearActiveContentPackage(null);
      }

      this.activeContentPackage = contentPackage;
    }

    // Mark the new package as the child of the adapter component, so it is disposed together with this component.
    this.activeContentPackage.setParent(this);

    // Both callbacks check that the package is still active and the overlay is not destroyed, so a
    // replaced package's events do nothing.
    this.activeContentPackage.setItemsListener(new LockScreenContentPackage.ItemsListener() {
      @Override
      public void onCurrentlyViewedItemChanged(LockScreenContentPackage packageRef, //
        @Nullable Integer targetIndexRef, //
        @Nullable IAdBase targetViewedItemRef) {

        if (packageRef != activeContentPackage) {
          // This package is no longer the active package for this adapter.
          //
          return;
        }

        if (targetIndexRef == null) {
          // There is no item currently being viewed.
          return;
        }

        if (lsOverlay.__isDestroyed()) {
          return;
        }

        // The first committed switch for a package is signalled differently from later ones;
        // clearActiveContentPackage resets the flag.
        if (hasBroadcastedFirstSwitch) {
          lsOverlay.broadcastSignal(LockScreenSignal.FeaturedAdTransitionCommit.newAsSubsequent(targetViewedItemRef, targetIndexRef, packageRef.getItemCount()));
        } else {
          hasBroadcastedFirstSwitch = true;
          lsOverlay.broadcastSignal(LockScreenSignal.FeaturedAdTransitionCommit.newAsFirst(targetViewedItemRef, targetIndexRef, packageRef.getItemCount()));
        }
      }

      @Override
      public void onItemSequenceChanged(LockScreenContentPackage packageRef) {
        if (packageRef != activeContentPackage) {
          // This package is no longer the active package for this adapter.
          //
          return;
        }

        if (lsOverlay.__isDestroyed()) {
          return;
        }

        // A reordered or resized item list is pushed to the base class again.
        reassignItemObjs(packageRef.getItems());
      }
    });

    // Listeners learn of the new package before the bitmap prep and pending processing below.
    lsOverlay.broadcastSignal(new LockScreenSignal.AdPackageAssignmentChange(activeContentPackage));

    // region Queue Featured Ad Bitmap Prep
    activeContentPackage.getItemAtIndex(activeContentPackage.featuredItemIndex)//
        .onUsageImminent(adLayoutEnv.getBitmapPool());

    // Neighbour items are prepared only where they exist: featured index 0 in a 3-item package
    // prepares items 0 and 1.
    if (activeContentPackage.featuredItemIndex > 0) {
      activeContentPackage.getItemAtIndex(activeContentPackage.featuredItemIndex - 1)//
          .onUsageImminent(adLayoutEnv.getBitmapPool());
    }

    if (activeContentPackage.featuredItemIndex < (activeContentPackage.getItemCount() - 1)) {
      activeContentPackage.getItemAtIndex(activeContentPackage.featuredItemIndex + 1)//
          .onUsageImminent(adLayoutEnv.getBitmapPool());
    }
    // endregion

    processPendingContentItemToView();
  }
  // </editor-fold>

  // <editor-fold desc="Specific Component Logic">
  private void tempWorkaround__addPendingItemHotSwap(boolean deferExecutionToNextMainUiLoopIteration, //
    int index, TempWorkaround__PendingItemHotSwap arg) {

    // Adds the swap to the table, then processes it now or on a later main-loop pass.
    _Log.d("tempWorkaround__addPendingItemHotSwap(...)");

    // The swap is stored first, so whichever path runs it finds it in the table.
    tempWorkaround__pendingItemHotSwapBindings.put(index, arg);

    if (deferExecutionToNextMainUiLoopIteration) {
      // The package is captured so the deferred run can tell whether it was replaced in the
      // meantime; the post is scoped to that package.
      final LockScreenContentPackage cachedRef_activeContentPackage = activeContentPackage;
      LockScreenAppEnv.get().UiHandler.postScoped(activeContentPackage, new Runnable() {
        @Override
        public void run() {
          processHotSwapsForPackage(cachedRef_activeContentPackage);
        }
      });
    } else {
      tempWorkaround__processPendingItemHotSwaps();
    }
  }

  /**
   * Drains queued swaps one by one while a package exists and the base class is not handling a
   * data set change.
   */
  private void tempWorkaround__processPendingItemHotSwaps() {
    _Log.d("tempWorkaround__processPendingItemHotSwaps()");

    // Entries left when a condition fails stay queued until the next call.
    while ((!tempWorkaround__pendingItemHotSwapBindings.isEmpty()) //
        && (activeContentPackage != null)
        && (!isHandlingDataSetChange())) {
      _Log.d("tempWorkaround__processPendingItemHotSwaps() --> Processing next entry...");

      // The first key in the table is taken on each pass, and the entry is removed before the swap
      // so that an exception does not leave it to be retried.
      final int consumedItemIndex = tempWorkaround__pendingItemHotSwapBindings.getKeyAt(0);
      final TempWorkaround__PendingItemHotSwap alwaysJustOneItem = tempWorkaround__pendingItemHotSwapBindings.get(consumedItemIndex);
      tempWorkaround__pendingItemHotSwapBindings.remove(consumedItemIndex);

      // The replacement object is created at this point, and the package replaces the item at that
      // index.
      activeContentPackage.tempWorkaround__hotSwapItemAtIndex(consumedItemIndex, alwaysJustOneItem.instantiateReplacementItem());
    }
  }

  /**
   * Defers creation of a replacement item until its swap runs.
   */
  private abstract static class TempWorkaround__PendingItemHotSwap {

    protected abstract IAdBase instantiateReplacementItem();
  }
  // </editor-fold>
  // </editor-fold>

  // <editor-fold desc="Overrides">
  @Override
  public void finishUpdate(ViewGroup container) {
    _Log.d("finishUpdate(...) --> getCount(): " + getCount());

    super.finishUpdate(container);
  }

  @Override
  public void onLockScreenExitCommit( //
      LockScreenExitScope exitScope) {

    if (activeContentPackage != null) {
      activeContentPackage.tempWorkaround__setPendingItemViewEndReason(//
          ContentItemViewEndReason.fromUnlockInputType(exitScope.getUnlockInputType()));
    }

  }

  @Override
  public void onLockScreenPresentationStart() {
    handleActiveContentPackageItemsAssignmentToAdapterImpl();

    processPendingContentItemToView();
  }

  @Override
  public void onLockScreenPresentationStop() {
    // When preserving the package, the viewed item is closed with a timeout reason and its index
    // is queued again through the normal selection path, for processing on the next presentation
    // start.
    if (LockScreenContentConfig.ShouldLockCurrentPackage.isTrue()) {
      // Preserve package.
      //
      if (activeContentPackage != null) {
        Integer previouslyViewedItemIndex = activeContentPackage.getCurrentlyViewedItemIndex();
        activeContentPackage.closeCurrentlyViewedItem(//
            ContentItemViewEndReason.SCREEN_TIMEOUT_OR_TURNED_OFF);
        if (previouslyViewedItemIndex != null) {
          // Queue the previously viewed item again, so it is reopened on the next presentation.
          onSetCurrentlyViewedContentPackageItemFromIndex(previouslyViewedItemIndex, null);
        }
      }
    } else {
      // Without the lock config, the package is discarded and a fresh one is requested right away
      // for the next presentation.
      clearActiveContentPackage(ContentItemViewEndReason.SCREEN_TIMEOUT_OR_TURNED_OFF);
      requestNewContentPackage();
    }
  }

  @Override
  public void startUpdate(ViewGroup container) {
    _Log.d("startUpdate(...) --> getCount(): " + getCount());

    super.startUpdate(container);
  }

  @Override
  protected View getViewFromWrapper(AdLayoutEntity subject) {
    // The base class uses this view as the page for the wrapper.
    return subject.getWrapperLayout();
  }

  @Override
  protected AdLayoutEntity instantiateNewItemViewWrapperWith(final IAdBase subjectItem) {
    // The wrapper type is chosen by the item; the wrapper is parented to the active package, which
    // clearActiveContentPackage destroys.
    final AdLayoutEntity newInstance = AdLayoutImpl.getFor(subjectItem).instantiateNewViewWrapper(adLayoutEnv);

    newInstance.setParent(activeContentPackage);

    // One flag per wrapper, shared by the immediate bind attempt and the change callback.
    final Property hasAssignedSubjectItem = Property.newNonNullable(false);

    final Action adAdapterBindAction = new AdAdapterBindAction(this, hasAssignedSubjectItem, newInstance, subjectItem);

    // Fires on each change of the gate, including to false, which assignLayoutFromOwner ignores;
    // the callback is scoped to the wrapper.
    canInitializeContentViews.getOnChangedEvent().addScopedCallback(newInstance, //
        new Action1<Boolean>() {
          @Override
          public void invoke(Boolean newState) {
            adAdapterBindAction.invoke();
          }
        });

    // Binds at once if the gate is already open, for example for wrappers created during a later
    // item sequence change.
    adAdapterBindAction.invoke();

    return newInstance;
  }

  @Override
  protected void onDataSetChangeHandlingEnded() {}

  @Override
  protected void onDestroyItemViewWrapper(AdLayoutEntity subject) {
    // Each wrapper the base class discards is destroyed here.
    subject.destroySafe();
  }
  // </editor-fold>
}
