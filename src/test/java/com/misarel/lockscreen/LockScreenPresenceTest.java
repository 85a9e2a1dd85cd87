package com.misarel.lockscreen;

import static com.misarel.lockscreen.LockScreenTestEnv.overlay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.misarel.content.core.schedules.adStreams.DefaultAd;
import com.misarel.lockscreen.core.content.viewing.LockScreenContentPagerAdapter;
import com.misarel.lockscreen.core.instance.LockScreenContentViewPager;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenUiStage;
import com.misarel.mx.android.uiUtil.GuiUpdaterRunAction;
import com.misarel.mx.java.elements.primitive.Action1;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock screen appears when the screen turns off and is presented when it turns on again, its
 * updater giving one update per frame.
 */
public class LockScreenPresenceTest extends LockScreenJobTestBase {

    @Test
    public void screenOffShowsOverlayWithContentPagerAndScreenOnPresentsIt() {
        assertNull(LockScreenTestEnv.window());

        LockScreenTestEnv.screenOff();

        LockScreenOverlay overlay = overlay();
        assertNotNull("no lock screen window after screen-off", overlay);
        assertFalse(overlay.isBeingPresented());

        LockScreenContentPagerAdapter pager = overlay.tryGetComponentOfType(LockScreenContentPagerAdapter.class);
        assertTrue(pager.getCount() >= 1);
        // Without content from the server, the provider hands out the default ad.
        assertTrue(pager.__getActiveContentPackage().getItems().iterator().next() instanceof DefaultAd);
        assertEquals(pager, ((LockScreenContentViewPager) overlay.findViewById(com.misarel.lockscreen.core.R.id.contentViewPager)).getAdapter());

        LockScreenTestEnv.screenOn();

        assertTrue(overlay.isBeingPresented());
        assertEquals(LockScreenUiStage.IDLE, overlay.getCurrentUiStage());
        assertTrue(overlay.getFeaturedAd() instanceof DefaultAd);

        // Its updater gives one update per frame, also after screen-on's update ran while the next
        // frame callback was pending.
        LockScreenTestEnv.idleFor(16);
        new GuiUpdaterRunAction(overlay.GuiUpdater).invoke();
        List<Double> steps = new ArrayList<>();
        overlay.GuiUpdater.DeltaTimePassed.addCallback((Action1<Double>) steps::add);
        LockScreenTestEnv.idleFor(16);
        LockScreenTestEnv.idleFor(16);
        assertEquals(2, steps.size());
        assertEquals(0.016, steps.get(0), 1e-9);
        assertEquals(0.016, steps.get(1), 1e-9);
    }
}
