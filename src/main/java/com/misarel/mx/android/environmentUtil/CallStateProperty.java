/*
 * Exposes the phone's call state as a change-notifying property plus one event per state, all
 * parented to this scope object. A ManagedPhoneStateListener and output changes of
 * debugUtil_ForceToRinging both call updateLastKnownStatePropertyValue. That method writes RINGING
 * into lastKnownState when the expression is true, and otherwise writes the TelephonyManager's
 * current state. Each change of the property is routed to the Idle, Ringing or Offhook event
 * through onLastKnownStatePropertyValueChanged. onDestroyEnded drops the telephony reference.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.evaluationUtil.DynamicMultiExpressionOR;
import com.misarel.mx.java.evaluationUtil.IDynamicMultiExpressionOR;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.ScopeObject;

/**
 * Provides an observer interface over the phone call state.
 */
public final class CallStateProperty extends ScopeObject {
    /**
     * Provides the last known call state.
     */
    public final IChangeNotifyingReadableProperty<CallState> LastKnownState;
    public final IActionEvent Idle;
    public final IActionEvent Ringing;
    public final IActionEvent Offhook;
    /**
     * While this expression evaluates true, the reported state is held at RINGING whatever the
     * real call state is.
     */
    public final IDynamicMultiExpressionOR debugUtil_ForceToRinging;

    private final ChangeNotifyingProperty<CallState> lastKnownState;
    private final ActionEvent onIdle;
    private final ActionEvent onRinging;
    private final ActionEvent onOffhook;

    private TelephonyManagerExtensions telephonyManagerExt;

    public CallStateProperty(IScopeHolder parent, Context context) {
        setParent(parent);

        telephonyManagerExt = new ContextExtensionsImpl(context).getTelephonyManagerExt();

        //region: Init Properties
        lastKnownState = new ChangeNotifyingProperty<>(null);
        LastKnownState = lastKnownState.setParent(this).setDisplayName("LastKnownState");

        onIdle = new ActionEvent().setParent(this);
        Idle = onIdle.setDisplayName("Idle");
        onRinging = new ActionEvent().setParent(this);
        Ringing = onRinging.setDisplayName("Ringing");
        onOffhook = new ActionEvent().setParent(this);
        Offhook = onOffhook.setDisplayName("Offhook");

        debugUtil_ForceToRinging = new DynamicMultiExpressionOR().setParent(this).setDisplayName("debugUtil_ForceToRinging");
        //endregion

        //region: Attach Callbacks
        lastKnownState.addOnChangedEventCallback(state -> onLastKnownStatePropertyValueChanged(state));
        debugUtil_ForceToRinging.addOnOutputChangedCallback(this::onForceToRingingChanged);

        new ManagedPhoneStateListener(this, context, PhoneStateListener.LISTEN_CALL_STATE) {
            @Override
            public void onCallStateChanged(int stateCode, String incomingNumber) {
                // The callback's code and number are ignored and the state is re-read through
                // telephonyManagerExt, so both update paths use one source.
                updateLastKnownStatePropertyValue();
            }
        };
        //endregion

        // Initial update.
        updateLastKnownStatePropertyValue();
    }

    //region: Callbacks
    private void onForceToRingingChanged(Object value) {
        // Any output change of the forcing expression re-evaluates the state, switching either to
        // the forced RINGING or back to the real call state.
        updateLastKnownStatePropertyValue();
    }

    private void onLastKnownStatePropertyValueChanged(CallState newValue) {
        switch (newValue) {
            case IDLE:
                onIdle.invoke();
                break;
            case RINGING:
                onRinging.invoke();
                break;
            case OFFHOOK:
                onOffhook.invoke();
                break;

            // Reached only for a CallState constant that has no case here; it is logged rather
            // than thrown.
            default:
                _Log.wStackTrace(new NotImplementedException());
                break;
        }
    }
    //endregion

    private void updateLastKnownStatePropertyValue() {
        if (debugUtil_ForceToRinging.evaluate()) {
            lastKnownState.set(CallState.RINGING);
        } else {
            lastKnownState.set(telephonyManagerExt.getCallState());
        }
    }

    @Override
    protected void onDestroyEnded() {
        telephonyManagerExt = null;
    }
}
