/*
 * Creates one handler per lock-screen overlay when fingerprint unlock is enabled, and turns a
 * successful fingerprint scan into a focus request on that overlay's focus provider. Once the
 * handler holds focus, a FULL type broadcasts an immediate unlock signal at once. Other types wait
 * for the user to press and release a touch on the overlay before broadcasting the same signal.
 * The focus flag is exposed as a change-notifying property, and while it is true the handler
 * registers its class as an advocate for the overlay's focusable cancel button. An overlay reset
 * returns the tap tracker to its starting state.
 */
package com.misarel.lockscreen.core.passCode.fingerprint;

import android.view.MotionEvent;
import android.view.View;

import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.lockscreen.core.instance.TriggeredUnlockType;
import com.misarel.lockscreen.core.instance.UnlockInputType;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.focusHandling.FocusableScopeObject;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IActionEvent1;

final class FingerprintAutoUnlockHandler extends FocusableScopeObject
{
    /**
     * FULL when the employed mode is single-stage and SEMI when it is double-stage; decides
     * whether gaining focus unlocks at once or waits for a tap.
     */
    public final TriggeredUnlockType Type;

    public final LockScreenOverlay Overlay;

    @Override
    protected void _onFocusGranted()
    {
        hasFocus.set(true);

        // Only FULL acts here; a SEMI handler leaves unlocking to the tap path in onTouchCallback.
        switch (Type)
        {
            case FULL:
            {
                Overlay.broadcastSignal(new LockScreenSignal.ImmediateUnlockInitiation(UnlockInputType.STANDARD));
                break;
            }
        }
    }

    @Override
    protected void _onFocusLost()
    {
        hasFocus.set(false);
    }

    /**
     * Set true on focus granted and false on focus lost; its change callback in the constructor
     * adds or removes the cancel-button advocate.
     */
    private final ChangeNotifyingProperty<Boolean> hasFocus;
    public final IChangeNotifyingReadableProperty<Boolean> HasFocus;

    /**
     * Tracks a tap as a down followed by an up; PENDING means a down was seen while focused and
     * the matching up has not arrived yet.
     */
    private TapGestureState tapGestureState;
    private enum TapGestureState
    {
        INITIAL,
        PENDING
    }
    /**
     * Called from the overlay's Reset event, so a down seen before a reset cannot pair with an up
     * that comes after it.
     */
    private void onReset() { tapGestureState = TapGestureState.INITIAL; }

    /**
     * Runs at extra-late init and attaches to the overlay Created event, so each overlay created
     * afterwards gets its own handler unless the mode is DISABLED.
     */
    @InvokeOnInit.ExtraLate
    private static void onInit()
    {
        LockScreenOverlay.Created.addCallback(new Action1<LockScreenOverlay>()
        {
            @Override
            public void invoke(final LockScreenOverlay lockScreen)
            {
                // The mode is read once per overlay at creation, so a later preference change does
                // not alter an existing handler's type.
                final FingerprintUnlockMode mode = FingerprintOps.evaluateEmployedMode();
                final TriggeredUnlockType type;
                switch (mode)
                {
                    case DISABLED:
                    {
                        return;
                    }
                    case SINGLE_STAGE:
                    {
                        type = TriggeredUnlockType.FULL;
                        break;
                    }
                    case DOUBLE_STAGE:
                    {
                        type = TriggeredUnlockType.SEMI;
                        break;
                    }
                    default:
                    {
                        throw new NotImplementedException(mode);
                    }
                }

                // No reference is kept here; the instance is parented to the overlay by its
                // constructor and reached through the callbacks it registers.
                new FingerprintAutoUnlockHandler(lockScreen, type);
            }
        });
    }

    /**
     * Example: a down then an up while focused moves INITIAL to PENDING and back to INITIAL and
     * broadcasts one unlock; a second down while PENDING is ignored.
     */
    private void onTouchCallback(final MotionEvent e)
    {
        // Touches that arrive while the handler lacks focus are ignored and leave the tap state
        // unchanged.
        if (!hasFocus())
        {
            return;
        }

        switch (e.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                if (tapGestureState != TapGestureState.INITIAL) { break; }
                tapGestureState = TapGestureState.PENDING;
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                if (tapGestureState != TapGestureState.PENDING) { break; }
                tapGestureState = TapGestureState.INITIAL;

                Overlay.broadcastSignal(new LockScreenSignal.ImmediateUnlockInitiation(UnlockInputType.STANDARD));
                break;
            }
        }
    }

    /**
     * A fingerprint success only asks for focus, and only when it is not already held; the unlock
     * itself then comes from _onFocusGranted or from a later tap.
     */
    private void onFingerprintAuthCallback()
    {
        if (!hasFocus())
        {
            Overlay.FocusProvider.requestFocusTo(this);
        }
    }

    private FingerprintAutoUnlockHandler(final LockScreenOverlay overlay, final TriggeredUnlockType type)
    {
        this.setParent(overlay);

        Overlay = overlay;
        Type = type;

        tapGestureState = TapGestureState.INITIAL;

        // Starts false, with this handler as its parent and "HasFocus" as its display name.
        hasFocus = new ChangeNotifyingProperty<>(Boolean.FALSE).setParent(this).setDisplayName("HasFocus");
        HasFocus = hasFocus;

        // Mirrors the focus flag into the overlay's cancel-button presence; add and remove use the
        // same class key, so they pair up.
        hasFocus.getOnChangedEvent().addCallback(new Action1<Boolean>()
        {
            @Override
            public void invoke(final Boolean hasFocus)
            {
                if (hasFocus)
                {
                    overlay.FocusableCancelButtonPresence.addAdvocate(FingerprintAutoUnlockHandler.class);
                }
                else
                {
                    overlay.FocusableCancelButtonPresence.removeAdvocate(FingerprintAutoUnlockHandler.class);
                }
            }
        });

        overlay.OverlayTouched.addCallback(new Action2<View, MotionEvent>()
        {
            @Override
            public void invoke(final View v, final MotionEvent motionEvent)
            {
                onTouchCallback(motionEvent);
            }
        });
        overlay.Reset.addCallback(new Action()
        {
            @Override
            public void invoke()
            {
                onReset();
            }
        });

        // This callback is scoped to the handler, unlike the overlay callbacks above, which are
        // added without a scope.
        FingerprintAuthDetector.Succeeded.addScopedCallback(this, new Action()
        {
            @Override
            public void invoke()
            {
                onFingerprintAuthCallback();
            }
        });

        // Fires Created only after every callback is registered, so listeners see a fully wired
        // handler.
        onCreated.invoke(this);
    }

    private static final ActionEvent1<FingerprintAutoUnlockHandler> onCreated = new ActionEvent1<>();
    /**
     * Public read-only view of the Created event, namespaced to this class.
     */
    public static final IActionEvent1<FingerprintAutoUnlockHandler> Created = onCreated.setStaticNamespace(FingerprintAutoUnlockHandler.class).setDisplayName("Created");
}
