/*
 * Stores the lock-screen pause as a mode plus, for timed pauses, an end timestamp. The static
 * block loads both preferences and immediately republishes the SDK property so it matches the
 * stored mode at class load. Each setter writes the preferences and then calls updateSdkProperty.
 * isActive reads the mode on demand and switches an expired timed pause off, so expiry takes
 * effect only when something queries it. onInit registers three debug buttons that drive the same
 * setters.
 */
package com.misarel.lockscreen.core.presence;

import android.content.SharedPreferences;

import com.misarel.lockscreen.api.LockScreenEvents;
import com.misarel.lockscreen.api.LockScreenProperties;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.mx.android.serializationUtil.PersistentEnum;
import com.misarel.mx.android.serializationUtil.PersistentProperty;
import com.misarel.mx.android.serializationUtil.specialized.PersistentTimestamp;
import com.misarel.mx.java.CalendarOps;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.dp;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.mx.java.time.Timestamp;
import com.misarel.sdk.api.Sdk;

import java.util.Calendar;

/**
 * Pausing of the lock-screen, either for a given duration or indefinitely. The pause state is persisted and mirrored into the SDK's
 * lock-screen "enabled" property.
 */
public final class LockScreenPausing
{
    /**
     * Non-null, defaulting to OFF when nothing is stored; CurrentMode exposes the same object
     * through a read-only, change-notifying interface.
     */
    private static final PersistentEnum<PauseMode> currentMode;
    public static final IChangeNotifyingReadableProperty<PauseMode> CurrentMode;
    
    /***********************************************************************************************************************************
     ** End of the pause when in {@link PauseMode#DURATION} mode.
     ***********************************************************************************************************************************/
    private static final PersistentTimestamp tDurationEnd;
    
    /***********************************************************************************************************************************
     ** Statics initialization.
     ***********************************************************************************************************************************/
    static
    {
        {
            final SharedPreferences sharedPrefs = LockScreenAppEnv.get().MainPrefs;
            // Both preference keys are this prefix plus a suffix, so changing it would lose
            // previously saved pause state.
            final String partialKey = "com.misarel.android.lockScreen.pausing.LockScreenPausing";

            currentMode = PersistentEnum.constructNew(PauseMode.class)
                .setFile(sharedPrefs)
                .setKey(partialKey + "." + "CURRENT_MODE")
                .setNonNull()
                .setInitialValue(PauseMode.OFF);
            CurrentMode = currentMode;
            
            // Runs before tDurationEnd is assigned, hence its null check there.
            updateSdkProperty();
            
            tDurationEnd = PersistentTimestamp.constructNew()
                .setFile(sharedPrefs)
                .setKey(partialKey + "." + "DURATION_END_IN_MILLIS")
                .setNullable()
                .setInitialValue(null);
        }
    }
    
    /***********************************************************************************************************************************
     ** Not constructable.
     ***********************************************************************************************************************************/
    private LockScreenPausing() 
    {
    }
    
    public static String debugOnly_getDurationInfo()
    {
        // isActive runs first and may switch an expired timed pause off as a side effect, after
        // which this returns N/A.
        if(!isActive() || (currentMode.get() == PauseMode.INDEFINITELY))
        {    
            return "N/A";
        }
        
        // Reached only in DURATION mode with the end still ahead, so tDurationEnd holds the value
        // written by setActiveFor.
        final Calendar calendarDurationEnd = CalendarOps.newInstanceFromMillis(tDurationEnd.get().toLong(TimeUnit.MILLISECONDS));
        
        // The remaining seconds are end minus now as doubles; for example, an end 90 seconds ahead
        // shows about 90 seconds remaining.
        return 
            CalendarOps.toStringHhMmSsWithDayOfWeek(calendarDurationEnd) +
            " (" + dp.toString(Timestamp.fromCalendar(calendarDurationEnd).toSecondsDouble() - Timestamp.now().toSecondsDouble(), 3) + " seconds remaining)"; 
    }

    /**
     * Passes the flag through unchanged, showing a toast only when it is false, so a skipped debug
     * button press still gives feedback.
     */
    private static boolean handleConditionCheckFeedbackForAction(final boolean actionVerState)
    {
        if(!actionVerState)
        {
            LockScreenAppEnvOps.showToastShort("Conditions not satisfied to perform action -- skipping...");
        }
        
        return actionVerState;
    }
    
    /***********************************************************************************************************************************
     ** Returns whether the lock-screen is currently paused. An expired duration pause is switched off here.
     ***********************************************************************************************************************************/
    public static boolean isActive()
    {
        final PauseMode currentMode_value = currentMode.get();
        
        switch(currentMode_value)
        {
            case OFF:
                return false;
                
            case INDEFINITELY:
                return true;
                
            case DURATION:
                final Calendar calendar_now = Calendar.getInstance();
                
                // True while now is strictly before the end; for example, with the end at
                // 10:00:00.000, a check at exactly that millisecond counts as expired.
                final boolean concludedPauseDuration = calendar_now.getTimeInMillis() < tDurationEnd.get().toLong(TimeUnit.MILLISECONDS);
                
                if(concludedPauseDuration)
                {
                    return true;
                }
                
                // Expiry persists OFF and republishes the SDK property, so later calls return
                // false from the OFF case without reading the timestamp.
                setInactive();
                
                return false;
        }
        
        // Reached only for a PauseMode value without a case above.
        throw new NotImplementedException();
    }
    
    /***********************************************************************************************************************************
     ** Registers the debug controls for pausing.
     ***********************************************************************************************************************************/
    @InvokeOnInit.Late
    private static void onInit()
    {
        // Each button checks its precondition through handleConditionCheckFeedbackForAction, so
        // starting a pause while one is active, or disabling when none is, is skipped with a
        // toast.
        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerButton(
            IDebugControlGroup.LOCK_SCREEN,
            "Disable Lock Screen Pausing (if enabled)",
            ___ -> {
                if(!handleConditionCheckFeedbackForAction(isActive()))
                {
                    return;
                }
                
                setInactive();
            });

        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerButton(
            IDebugControlGroup.LOCK_SCREEN,
            "Set Lock Screen Pausing to One Hour (if not enabled)",
            ___ -> {
                if(!handleConditionCheckFeedbackForAction(!isActive()))
                {
                    return;
                }
                
                setActiveFor(TimeSpan.fromUnit(TimeUnit.HOURS, 1.0));
            });

        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerButton(
            IDebugControlGroup.LOCK_SCREEN,
            "Set Lock Screen Pausing to 'Indefinitely' (if not enabled)",
            ___ -> {
                if(!handleConditionCheckFeedbackForAction(!isActive()))
                {
                    return;
                }
                
                setActiveIndefinitely();
            });
    }
    
    public static void setActiveFor(TimeSpan pauseDuration)
    {
        // Appends both changes and applies them in one applyAll call; the end is now plus the
        // span, for example one hour after the call for the debug button.
        new PersistentProperty.BatchedChange()
            .append(currentMode, PauseMode.DURATION)
            .append(tDurationEnd, Timestamp.nowAfter(pauseDuration))
            .applyAll();
            
        updateSdkProperty();
    }
    
    public static void setActiveIndefinitely()
    {
        // The stored end timestamp is left as is; outside DURATION mode it is ignored both by
        // isActive and by the event logged in updateSdkProperty.
        currentMode.set(PauseMode.INDEFINITELY);
        
        updateSdkProperty();
    }
    
    public static void setInactive()
    {
        currentMode.set(PauseMode.OFF);
        
        updateSdkProperty();
    }
    
    /***********************************************************************************************************************************
     ** Publishes the enabled state to the SDK and logs the pausing event.
     ***********************************************************************************************************************************/
    /*package*/ static void updateSdkProperty()
    {
        // ENABLED is true only in OFF mode, so any active pause, timed or indefinite, reports the
        // lock-screen as disabled.
        Sdk.conf().setProperty(
            LockScreenProperties.ENABLED,
            currentMode.valueEquals(PauseMode.OFF));
        
        final Timestamp tDurationEnd_value = (tDurationEnd == null) ? null : tDurationEnd.get();
        
        // Logs the mode name, tagging the end time in whole seconds, or a null tag unless the mode
        // is DURATION with an end stored.
        LockScreenEvents.LOCKSCREEN_PAUSING.log(
            currentMode.get().name(),
            ApmTag.VALUE.tag(
                ((tDurationEnd_value == null) || (currentMode.get() != PauseMode.DURATION)) 
                    ? null
                    : tDurationEnd_value.toInt(TimeUnit.SECONDS)));
    }
}
