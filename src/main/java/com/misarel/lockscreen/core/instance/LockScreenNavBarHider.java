package com.misarel.lockscreen.core.instance;

import android.view.View;
import android.view.ViewGroup;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenConst;
import com.misarel.mx.android.environmentUtil.UserPresenceState;
import com.misarel.mx.java.IntOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.refManagement.ScopeObject;

/**
 * Keeps the system UI visibility flags of one lock screen overlay's root panel at the desired lock
 * screen value, reapplying them whenever the system, the view or the user presence state changes
 * them.
 */
final class LockScreenNavBarHider
extends ScopeObject
implements View.OnSystemUiVisibilityChangeListener
{
    // --- Setup: one instance per created lock screen overlay ---

    @InvokeOnInit.Early
    private static void onInit() {
        // Runs once at init; every overlay created from then on gets its own hider, whose lifetime
        // is tied to that overlay's root view scope.
        LockScreenOverlay.CreatedEarly.addCallback((Action1<LockScreenOverlay>) lsOverlay -> new LockScreenNavBarHider(lsOverlay));
    }

    private LockScreenNavBarHider(final LockScreenOverlay lsOverlay) {
        // Disposal of the root view scope disposes this object, which then runs onDestroyEnded.
        super(lsOverlay.RootViewScope);
        _Log.setPolicy(LogPolicy.WARNINGS_AND_ERRORS_ONLY);

        // Save a local reference to lsPanel for later use.
        lsRootPanel = lsOverlay.getRootPanel();
        // Add the self as listener to UI visibility changes.
        lsRootPanel.setOnSystemUiVisibilityChangeListener(this);

        _Log.d("Setting 'initialSystemUiVisibilityFlags' to '" +
                flagsToString(lsRootPanel.getSystemUiVisibility()) + "'..."
        );
        // Captured before the first enforcement so that onDestroyEnded can put the panel back the
        // way it was found.
        initialSystemUiVisibilityFlags = lsRootPanel.getSystemUiVisibility();

        LockScreenAppEnv.get().UserPresenceStateTracker.addScopedOnChangedEventCallback(
            this,
            newPresenceState -> onUserPresenceStateChanged(newPresenceState)
        );

        // This will modify the 'systemUiVisibility'
        // flags of 'lsRootPanel' as appropriate.
        enforceDesiredSystemUiVisibilityFlags();
    }
    private void onUserPresenceStateChanged(UserPresenceState newState) {
        // This will modify the 'systemUiVisibility'
        // flags of 'lsRootPanel' as appropriate.
        enforceDesiredSystemUiVisibilityFlags();
    }


    private ViewGroup lsRootPanel;

    /**
     * The listener is removed before the restore is posted, so the restore does not trigger
     * another enforcement; after this point enforceDesiredSystemUiVisibilityFlags returns early
     * anyway.
     */
    @Override
    protected void onDestroyEnded() {
        // Remove self from listener slot.
        lsRootPanel.setOnSystemUiVisibilityChangeListener(null);
        // Restore the initial 'systemUiVisibility'
        // flags of 'lsRootPanel'.
        postNewSystemUiVisibilityAssignment(
                this.initialSystemUiVisibilityFlags
        );
        // Set ref to null for GC.
        lsRootPanel = null;
    }


    /**
     * The system can change the flags, for example to show the bars again; this handler pushes the
     * desired flags back.
     */
    @Override
    public void onSystemUiVisibilityChange(int newSystemUiVisibility) {
        _Log.d("onSystemUiVisibilityChange(...) --> Received flags: " +
        flagsToString(newSystemUiVisibility) + " ---- Current flags: " +
                flagsToString(lsRootPanel.getSystemUiVisibility())
        );
        // This will modify the 'systemUiVisibility'
        // flags of 'lsRootPanel' as appropriate.
        enforceDesiredSystemUiVisibilityFlags();
    }


    // --- From here on out --- //
    // --- Private functions --- //
    // ------------------------- //

    private final int initialSystemUiVisibilityFlags;

    private void enforceDesiredSystemUiVisibilityFlags() {
        // Once disposal has started, only the restore posted from onDestroyEnded may touch the
        // panel.
        if (hasDisposalStarted()) { return; }
        final Integer desiredFlags_OrNull = tryEvaluateDesiredSystemUiVisibilityFlags();
        if (desiredFlags_OrNull != null) {
            postNewSystemUiVisibilityAssignment(desiredFlags_OrNull);
        }
    }

    /** Posts the assignment of 'newFlags' to the 'systemUiVisibility' flags of 'lsRootPanel'.
     *  When the posted callback runs, 'newFlags' are assigned only if the flags are unchanged since posting.
     *  Otherwise the current desired flags are re-evaluated and assigned if they differ from the current flags.
     */
    private void postNewSystemUiVisibilityAssignment(final int newFlags) {
        // Get current assigned system UI visibility flags.
        final int oldFlags_ref = lsRootPanel.getSystemUiVisibility();

        // Debug.
        _Log.d("postNewSystemUiVisibilityAssignment(...) --> Current flags: " +
                flagsToString(oldFlags_ref) + " ---- Desired flags: " +
                flagsToString(newFlags)
        );

        // The lambda keeps its own reference, because onDestroyEnded nulls the field before the
        // posted restore runs.
        final ViewGroup lsRootPanel = this.lsRootPanel;

        // Posting defers the write to the panel's UI queue, so it runs after the current
        // visibility callback returns.
        lsRootPanel.post(() -> {
            final int oldFlags_ref2 = lsRootPanel.getSystemUiVisibility();

            // Debug.
            _Log.d("postNewSystemUiVisibilityAssignment(...) -- CALLBACK --> Previous flags: " +
                    flagsToString(oldFlags_ref) + " ---- Current flags: " +
                    flagsToString(oldFlags_ref2) + " ---- Desired flags: " +
                    flagsToString(newFlags)
            );

            // If the flags did not change while this was queued, newFlags is written as planned,
            // including the initial flags when restoring.
            if (oldFlags_ref2 == oldFlags_ref) {
                // Override current flags.
                lsRootPanel.setSystemUiVisibility(newFlags);

                // Debug.
                _Log.d("postNewSystemUiVisibilityAssignment(...) -- CALLBACK --> Assigned flags: " +
                        flagsToString(newFlags) + " ---- Post-assignment flags: " +
                        flagsToString(lsRootPanel.getSystemUiVisibility())
                );

                return;
            }

            // Evaluate the new current desired flags
            // (which may have been changed while lambda was queued / pending).
            final int newDesiredFlags_ref = LockScreenConst.evaluateCurrentDesiredLockScreenSystemUiVisibilityFlags();

            // Check current desired flags against
            // current assigned flags.
            if (oldFlags_ref2 != newDesiredFlags_ref) {
                // Override current flags.
                lsRootPanel.setSystemUiVisibility(newDesiredFlags_ref);

                // Debug.
                _Log.d("postNewSystemUiVisibilityAssignment(...) -- CALLBACK --> Assigned flags: " +
                        "(OVERRIDDEN)  " +
                        flagsToString(newDesiredFlags_ref) + " ---- Post-assignment flags: " +
                        flagsToString(lsRootPanel.getSystemUiVisibility())
                );

                return;
            }
        });
    }

    /// Returns the current desired flags,
    /// or 'null' if 'lsRootPanel' already has them.
    private Integer tryEvaluateDesiredSystemUiVisibilityFlags() {
        // Get current assigned system UI visibility flags.
        final int oldFlags_ref = lsRootPanel.getSystemUiVisibility();

        // Evaluate the current desired flags.
        final int newDesiredFlags_ref = LockScreenConst.evaluateCurrentDesiredLockScreenSystemUiVisibilityFlags();

        // Check current desired flags against
        // current assigned flags.
        if (oldFlags_ref != newDesiredFlags_ref) {
            return newDesiredFlags_ref;
        }

        return null;
    }

    /// Debug.
    private static String flagsToString(int flags) {
        // Shows the segmented binary form together with the decimal value.
        return (IntOps.toBinaryStringSegmented(flags) +
                " (" + flags + ")");
    }
}
