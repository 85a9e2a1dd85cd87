/*
 * Records lock screen lifecycle phases as child spans of the APM top span owned by the overlay's
 * presence host. onInit builds an instance for each new ad layout environment whose top span is
 * enabled. The instance attaches itself as a component of the overlay, which delivers the
 * presentation, exit and reset callbacks. Three spans are tracked: active content, background
 * activity in foreground, and device screen on; each is closed before it is reopened. Marks come
 * from unlock commits, resets and ApmSpanMarkBroadcastSignal events on the common event bus.
 */
package com.misarel.lockscreen.core.apmDebugging;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.content.layout.LockScreenAdLayoutEnvironment;
import com.misarel.lockscreen.core.instance.LockScreenComponentEntity;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.processPersistence.LockScreenBackgroundActivity;
import com.misarel.mx.java.ArrayOps;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.init.InvokeOnInit;

final
class LockScreenAPMDebugKit
    extends LockScreenComponentEntity
{
    private final ScopedApmTopSpan topSpan;
    /**
     * CONTINUATION marks spans opened for a state already in effect when the kit was built; their
     * names get a " (cont)" suffix.
     */
    private enum NewSpanFlags { CONTINUATION }

    private
    LockScreenAPMDebugKit(final LockScreenAdLayoutEnvironment lsAdLayoutEnv) {
        super(lsAdLayoutEnv.getLockScreenOverlay());

        final LockScreenOverlay lsPO = lsAdLayoutEnv.getLockScreenOverlay();

        // The top span is shared with the presence host rather than owned by this kit.
        this.topSpan = lsPO.PresenceHost.ApmTopSpan;
        overwriteParent(lsPO.PresenceHost);
        lsPO.attachComponent(this);
        lsAdLayoutEnv.getActiveAdProperty().addOnChangedEventCallback(adInstance -> onActiveAdChanged(adInstance));
        final IChangeNotifyingReadableProperty<Boolean> IsInstanceActive = LockScreenBackgroundActivity.IsInstanceActive;
        IsInstanceActive.addScopedOnChangedEventCallback(this, isActive -> onBgActivityInForegroundChanged(isActive));

        LockScreenAppEnv.get().CommonEventBus.addCallback(ApmSpanMarkBroadcastSignal.class, mark -> onApmSpanMark(mark));

        // Catches up on states already active at construction, so each matching span opens with
        // the suffix, for example "Device Screen ON (cont)".
        if (lsAdLayoutEnv.getActiveContent() != null) {
            onLockScreenContentActive(lsAdLayoutEnv.getActiveContent(), NewSpanFlags.CONTINUATION);
        }
        if (IsInstanceActive.get()) {
            openLsBgActivityInForegroundSpan(NewSpanFlags.CONTINUATION);
        }
        if (getParentLockScreen().isBeingPresented()) {
            openDeviceScreenOnSpan(NewSpanFlags.CONTINUATION);
        }
    }

    // === IMPL. ========================================================================================================================================

    // region | COMPOSITION |

    private ScopedApmChildSpan deviceScreenOnSpan;
    private ScopedApmChildSpan lsBgActivityInForegroundSpan;
    private ScopedApmChildSpan lsContentActiveSpan;

    // endregion -------------------------------------------------------------------------------------------------------------------------------------------------

    private
    void onActiveAdChanged(final IAdBase currentActiveAd) {
        // Any current content span is ended first, so a null ad leaves no content span open.
        ScopedApmChildSpan.closeNullable(lsContentActiveSpan);
        if (currentActiveAd != null) {
            onLockScreenContentActive(currentActiveAd);
        }
    }

    private
    ScopedApmChildSpan addLockScreenLifecycleChildSpan(final String name, final NewSpanFlags... flags) {
        String finalName = name;
        // For example "LS BG Activity In Foreground" with CONTINUATION becomes "LS BG Activity In
        // Foreground (cont)"; without flags the name is unchanged.
        if (ArrayOps.contains(NewSpanFlags.CONTINUATION, flags)) {
            finalName += " (cont)";
        }
        return topSpan.addSpan(ApmSpanType.LOCK_SCREEN, finalName);
    }

    private
    void onBgActivityInForegroundChanged(final Boolean isActive) {
        ScopedApmChildSpan.closeNullable(lsBgActivityInForegroundSpan);
        // The span is closed on every change and reopened only on true, so it covers the time the
        // background activity is reported active.
        if (isActive) {
            openLsBgActivityInForegroundSpan();
        }
    }

    private
    void onApmSpanMark(final ApmSpanMarkBroadcastSignal mark) {
        // Without a top span the mark is dropped.
        if (topSpan != null) {
            topSpan.addMark(mark.Name);
        }
    }

    private
    void addContentTag(final String key, final Object value) {
        // Fed by the ad's additional state callback, right after onLockScreenContentActive has
        // assigned this span.
        this.lsContentActiveSpan.addTag(key, value);
    }


    @InvokeOnInit.Late
    private static
    void onInit() {

        LockScreenAdLayoutEnvironment.Created.addCallback(lsAdLayoutEnv -> {
            // A kit is built only when the presence host's top span is enabled; otherwise no
            // lifecycle spans are recorded for that environment.
            final boolean uiApmEnabled = lsAdLayoutEnv.getLockScreenOverlay().PresenceHost.ApmTopSpan.IsEnabled;
            if (!uiApmEnabled) {
                return;
            }

            // The constructor attaches the new instance to the overlay, so no reference is kept
            // here.
            new LockScreenAPMDebugKit(lsAdLayoutEnv);
        });
    }

    private
    void onLockScreenContentActive(final IAdBase adInstance, final NewSpanFlags... flags) {
        ScopedApmChildSpan.closeNullable(lsContentActiveSpan);
        // The name joins the ad class's display name and the ad id, as in "LS Content Active
        // (<class name> - <ad id>)".
        lsContentActiveSpan = addLockScreenLifecycleChildSpan(
            "LS Content Active (" + ClassOps.composeDisplayNameFor(adInstance.getClass()) + " - " + adInstance.getAdId() + ")",
            flags
        );
        // The history and forward flags come first, followed by whatever key-value pairs the ad
        // reports about itself.
        lsContentActiveSpan.addTag("Is history", adInstance.isHistory());
        lsContentActiveSpan.addTag("Is forward", adInstance.isForward());
        adInstance.debugUtil_getAdditionalStateInfo((key, value) -> addContentTag(key, value));
    }

    private
    void openDeviceScreenOnSpan(final NewSpanFlags... flags) 
    {
        if (topSpan == null) {
            throw new InvalidOperationException();
        }
        // Only one screen-on span may be open at a time, so callers must close the previous one
        // before calling this.
        if (deviceScreenOnSpan != null && deviceScreenOnSpan.isOpen()) {
            throw new RuntimeException("Programming error.");
        }

        deviceScreenOnSpan = addLockScreenLifecycleChildSpan("Device Screen ON", flags);
    }

    private
    void openLsBgActivityInForegroundSpan(final NewSpanFlags... flags)
    {
        if (topSpan == null) {
            throw new InvalidOperationException();
        }
        // Same one-open-span rule as for the screen-on span.
        if (lsBgActivityInForegroundSpan != null && lsBgActivityInForegroundSpan.isOpen()) {
            throw new RuntimeException("Programming error.");
        }

        lsBgActivityInForegroundSpan = addLockScreenLifecycleChildSpan("LS BG Activity In Foreground", flags);
    }

    @Override
    public
    void onLockScreenExitCommit(final LockScreenExitScope exitScope) {
        // The mark name carries the enum constant name of the unlock input type.
        topSpan.addMark(
            "LS Unlock (" + exitScope.getUnlockInputType().name() + ")"
        );
    }

    @Override
    public
    void onLockScreenPresentationStart() {
        // Closing first lets a repeated presentation start replace the span instead of tripping
        // the open-span check.
        ScopedApmChildSpan.closeNullable(deviceScreenOnSpan);
        openDeviceScreenOnSpan();
    }

    @Override
    public
    void onLockScreenPresentationStop() {
        ScopedApmChildSpan.closeNullable(deviceScreenOnSpan);
    }

    @Override
    public
    void onLockScreenReset(final boolean animate) {
        // The animate flag is not recorded; every reset gives the same mark.
        topSpan.addMark("reset()");
    }
}
