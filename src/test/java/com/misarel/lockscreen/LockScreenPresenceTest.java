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

import org.junit.Test;

/**
 * The lock screen appears when the screen turns off and is presented when it turns on again.
 */
public class LockScreenPresenceTest extends LockScreenJobTestBase {

    @Test
    public void screenOffShowsOverlayWithContentPagerAndScreenOnPresentsIt() {
        // The base class's reset leaves no lock screen window.
        assertNull(LockScreenTestEnv.window());

        LockScreenTestEnv.screenOff();

        LockScreenOverlay overlay = overlay();
        assertNotNull("no lock screen window after screen-off", overlay);
        // After screen-off the overlay exists but is not presented; presenting comes with
        // screen-on.
        assertFalse(overlay.isBeingPresented());

        LockScreenContentPagerAdapter pager = overlay.tryGetComponentOfType(LockScreenContentPagerAdapter.class);
        // The pager has at least one page even with no content from the server.
        assertTrue(pager.getCount() >= 1);
        // Without content from the server, the provider hands out the default ad.
        assertTrue(pager.__getActiveContentPackage().getItems().iterator().next() instanceof DefaultAd);
        // The adapter found as a component is the very one set on the content view pager.
        assertEquals(pager, ((LockScreenContentViewPager) overlay.findViewById(com.misarel.lockscreen.core.R.id.contentViewPager)).getAdapter());

        LockScreenTestEnv.screenOn();

        assertTrue(overlay.isBeingPresented());
        assertEquals(LockScreenUiStage.IDLE, overlay.getCurrentUiStage());
        assertTrue(overlay.getFeaturedAd() instanceof DefaultAd);
    }
}
