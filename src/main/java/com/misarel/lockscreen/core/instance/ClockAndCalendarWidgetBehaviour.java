/*
 * Drives the clock and date text views for each overlay announced through Created. The constructor
 * finds the views, shows the seconds row when both seconds preferences allow it, and runs a first
 * update. After that, the render-start and per-frame callbacks re-run the update. An update
 * rewrites the text only when the current time, counted in seconds or minutes, differs from the
 * count that was last displayed.
 */
package com.misarel.lockscreen.core.instance;

import android.view.View;
import android.widget.TextView;

import com.misarel.lockscreen.core.LockScreenPrefs;
import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.CalendarOps;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

final class ClockAndCalendarWidgetBehaviour
extends LockScreenComponentEntity
implements LockScreenGuiUpdateListener
{
    private final TextView hoursWidget;
    private final TextView minutesWidget;
    private final TextView secondsWidget;

    private final TextView dayOfWeekWidget;
    private final TextView dayAndMonthWidget;

    /**
     * The last displayed time counted in the active resolution unit. It starts as -1 so the first
     * update always rewrites the text.
     */
    private Long currentlyDisplayedTimeInUsedResolution;

    private ClockAndCalendarWidgetBehaviour(LockScreenOverlay lockScreen)
    {
        super(lockScreen);

        hoursWidget = ViewOps.findViewFrom(lockScreen.getRootPanel(), R.id.clockHoursValue);
        minutesWidget = ViewOps.findViewFrom(lockScreen.getRootPanel(), R.id.clockMinutesValue);
        secondsWidget = ViewOps.findViewFrom(lockScreen.getRootPanel(), R.id.clockSecondsValue);

        dayOfWeekWidget = ViewOps.findViewFrom(lockScreen.getRootPanel(), R.id.dayOfWeekValue);
        dayAndMonthWidget = ViewOps.findViewFrom(lockScreen.getRootPanel(), R.id.dayAndMonthValue);

        // Handle seconds visibility
        final boolean shouldShowSeconds = (
                LockScreenPrefs.IsSecondsVisibilityAvailable.get()
                && LockScreenPrefs.AreSecondsVisible.get()
        );

        // The seconds row is only switched on here and never hidden afterwards. The seconds text
        // is still written on every refresh.
        if (shouldShowSeconds)
        {
            ViewOps.findViewFrom(lockScreen.getRootPanel(), R.id.clockSecondsRoot).setVisibility(View.VISIBLE);
        }

        currentlyDisplayedTimeInUsedResolution = -1L;
        // Fills the widgets right away rather than waiting for the first render callback.
        onUpdate();
    }

    @InvokeOnInit.Early
    private static void onInit()
    {
        LockScreenOverlay.Created.addCallback(new Action1<LockScreenOverlay>() {
            @Override
            public void invoke(LockScreenOverlay scopedParam)
            {
                // No reference to the new instance is kept in this callback.
                new ClockAndCalendarWidgetBehaviour(scopedParam);
            }
        });
    }

    /**
     * The preferences are re-read on every call, so turning seconds off while shown changes the
     * refresh granularity, though not the row's visibility.
     */
    private TimeUnit evaluateUsedResolution()
    {
        final boolean shouldShowSeconds = (
                LockScreenPrefs.IsSecondsVisibilityAvailable.get()
                && LockScreenPrefs.AreSecondsVisible.get()
        );

        if (shouldShowSeconds)
        {
            return TimeUnit.SECONDS;
        }

        return TimeUnit.MINUTES;
    }

    private void onUpdate()
    {
        // Stops writing to the widgets once disposal has begun.
        if (hasDisposalStarted())
        {
            return;
        }

        // Joda's DateTime.now() uses the default time zone. getMillis is the epoch instant in any
        // zone, so the resolution count does not depend on the zone, while toLocalDateTime gives
        // local wall-clock fields.
        final DateTime dateTimeUtcRightNow = DateTime.now();
        final TimeUnit usedResolution = evaluateUsedResolution();
        // The long cast drops any fraction. With a plain unit conversion, 125,000 ms gives 125 at
        // SECONDS and 2 at MINUTES, and the text changes only when that count moves.
        final long millisAsUsedResUnit = (long) TimeUnit.convertFromTo(
                TimeUnit.MILLISECONDS,
                usedResolution,
                dateTimeUtcRightNow.getMillis()
        );

        if (!ObjectOps.genericEquals(millisAsUsedResUnit, currentlyDisplayedTimeInUsedResolution))
        {
            final LocalDateTime localDateTimeRightNow = dateTimeUtcRightNow.toLocalDateTime();
            // Built from the same instant as the clock fields, so the date and the clock agree.
            final Calendar detectedTimeOnSystem = CalendarOps.newInstanceFromMillis(dateTimeUtcRightNow.getMillis());

            {
                currentlyDisplayedTimeInUsedResolution = millisAsUsedResUnit;
            }

            // Handle clock display
            hoursWidget.setText(toTwoDigitString(localDateTimeRightNow.getHourOfDay()));
            minutesWidget.setText(toTwoDigitString(localDateTimeRightNow.getMinuteOfHour()));
            secondsWidget.setText(toTwoDigitString(localDateTimeRightNow.getSecondOfMinute()));

            // Handle calendar display
            dayOfWeekWidget.setText(detectedTimeOnSystem.getDisplayName(
                    Calendar.DAY_OF_WEEK,
                    Calendar.LONG,
                    Locale.getDefault()
            ));

            // The day number, then ", ", then the full month name in the default locale.
            dayAndMonthWidget.setText(
                    detectedTimeOnSystem.get(Calendar.DAY_OF_MONTH)
                    + ", "
                    + detectedTimeOnSystem.getDisplayName(
                            Calendar.MONTH,
                            Calendar.LONG,
                            Locale.getDefault()
                    )
            );
        }
    }

    private static String toTwoDigitString(int i) {
        // Zero-pads to at least two digits, so 7 becomes "07" and 12 stays "12".
        return String.format("%02d", i);
    }

    /** Event handler */
    @Override
    public void onLockScreenRenderUpdate(double deltaTime)
    {
        onUpdate();
    }

    @Override
    public void onLockScreenRenderingStart()
    {
        onUpdate();
    }
}
