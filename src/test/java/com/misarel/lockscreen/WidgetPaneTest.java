/*
 * Shows the lock screen and compares its clock, date and button views with the current calendar in
 * the default locale; the text helper reads a TextView by id.
 */
package com.misarel.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;

import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;

/**
 * The widget panes of a shown lock screen: the clock and date above, and below the like and
 * feedback buttons, which MeoSdkClient turns off.
 */
public class WidgetPaneTest extends LockScreenJobTestBase {

    /**
     * Fails with a ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(LockScreenOverlay overlay, int id) {
        return ((TextView) overlay.findViewById(id)).getText().toString();
    }

    @Test
    public void clockAndDateShowTheTimeAndTheLikeAndFeedbackButtonsAreHidden() {
        LockScreenOverlay overlay = LockScreenTestEnv.showLockScreen();
        Calendar now = Calendar.getInstance();

        // Hours are zero-padded on the 24-hour clock, e.g. 9 becomes "09".
        assertEquals(String.format("%02d", now.get(Calendar.HOUR_OF_DAY)), text(overlay, R.id.clockHoursValue));
        // Minutes are checked only for their two-digit form, such as "07", not for their value.
        assertTrue(text(overlay, R.id.clockMinutesValue).matches("\\d\\d"));
        // The weekday is compared ignoring case.
        assertEquals(now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).toLowerCase(),
            text(overlay, R.id.dayOfWeekValue).toLowerCase());
        // The expected text is the day number, a comma and the long month name, e.g. "5, March".
        assertEquals(now.get(Calendar.DAY_OF_MONTH) + ", " + now.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()),
            text(overlay, R.id.dayAndMonthValue));

        assertEquals(View.GONE, overlay.findViewById(R.id.likeButton).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.feedbackButton).getVisibility());
    }
}
