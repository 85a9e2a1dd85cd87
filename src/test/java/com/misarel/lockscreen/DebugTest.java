package com.misarel.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.lockscreen.api.LockScreenDebugService;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.sdk.api.MisarelSdkDefaults;

import org.junit.Test;

/**
 * The debug service (forced exit, last uncaught exception) and the lock screen's debug UI: hidden at
 * first, the secret tap sequence on the two corner pads (left, left, right, right, left, left, right, right)
 * shows the debug button bar, and its "(Disable Debug Widgets)" button hides it again.
 */
public class DebugTest extends LockScreenJobTestBase {

    @Test
    public void debugServiceAndDebugButtonBar() {
        // At the start of the test no uncaught exception has been recorded.
        LockScreenDebugService debug = MisarelSdkDefaults.getService(LockScreenDebugService.class);
        assertNull("no crash recorded", debug.getLastUncaughtExceptionInfo());

        LockScreenOverlay overlay = LockScreenTestEnv.showLockScreen();
        assertNotNull(overlay);
        assertFalse(LockScreenAppEnv.get().LockScreenDebugPrefs.AreDebugWidgetsEnabled.get());
        View bar = overlay.findViewById(R.id.debugWidgetOverlay);
        assertFalse("debug widgets hidden at first", bar.isShown());

        View left = overlay.findViewById(R.id.debugTogglePad1), right = overlay.findViewById(R.id.debugTogglePad2);
        // Eight clicks in exactly this order; the flag and the bar are checked only after idle has
        // let the taps be handled.
        for (View pad : new View[] {left, left, right, right, left, left, right, right}) {
            pad.performClick();
        }
        LockScreenTestEnv.idle();
        assertTrue(LockScreenAppEnv.get().LockScreenDebugPrefs.AreDebugWidgetsEnabled.get());
        assertTrue("the debug button bar shows", bar.isShown());

        // The buttons sit in a scrolling RecyclerView, so a button is found by its label rather
        // than its position.
        RecyclerView buttons = overlay.findViewById(R.id.debugButtonBar);
        LockScreenTestEnv.idle();
        View disable = findButtonLabelled(buttons, "(Disable Debug Widgets)");
        assertNotNull("the bar offers to disable the debug widgets", disable);
        disable.performClick();
        LockScreenTestEnv.idle();
        assertFalse(LockScreenAppEnv.get().LockScreenDebugPrefs.AreDebugWidgetsEnabled.get());
        // Disabling sets the bar to GONE, not merely hidden behind something.
        assertEquals(View.GONE, bar.getVisibility());

        // The forced exit ends the instance.
        debug.forceExitLockScreen();
        // After idle neither the instance nor its window is left.
        LockScreenTestEnv.idle();
        assertFalse(LockScreenTestEnv.isLockScreenAlive());
        assertNull(LockScreenTestEnv.window());
    }

    /** The button of the bar whose label is the given text (the bar scrolls; its first buttons are laid out). */
    private static View findButtonLabelled(RecyclerView bar, String label) {
        // Scrolls to each adapter position in turn so that its item gets laid out, then searches
        // the laid-out children; items seen before are searched again, the first match wins, and
        // null means no item carries the label.
        for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
            bar.scrollToPosition(i);
            LockScreenTestEnv.idle();
            for (int c = 0; c < bar.getChildCount(); c++) {
                View item = bar.getChildAt(c);
                TextView text = item.findViewById(R.id.label);
                // Items without a label view are skipped; contentEquals compares the CharSequence
                // label as is.
                if (text != null && label.contentEquals(text.getText())) {
                    return item;
                }
            }
        }
        return null;
    }
}
