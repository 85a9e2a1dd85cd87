/*
 * On each new lock-screen overlay, posts a setup step to the UI handler that hooks the overlay's
 * content pager. A shared runnable appends one item to the active content package, but only while
 * the last page is showing. It runs when the pager arrives on a page, when presentation starts,
 * when the screen resets, and once at setup. A per-overlay counter picks which ad kind is
 * appended.
 */
package com.misarel.content.core.debugUtil;

import com.misarel.content.core.R;
import com.misarel.content.core.schedules.adStreams.DefaultAd;
import com.misarel.content.core.schedules.adStreams.debugUtil.DummyImpl_GenericNativeAd;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.content.viewing.LockScreenContentPagerAdapter;
import com.misarel.lockscreen.core.instance.LockScreenComponentEntity;
import com.misarel.lockscreen.core.instance.LockScreenContentPagerLayout;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.specialized.IntProperties;
import com.misarel.mx.java.interfaces.specialized.IntProperty;

// Debug helper that keeps appending dummy ads (alternating between two kinds) whenever the pager reaches its last page.
final class InfiniteDummyAdAutoInjection {

    //region Initialization
    @InvokeOnInit.Late(debugOnly = true, enabled = false)
    private static void onInit() {
        // Setup is posted, scoped to the new overlay, rather than run inside the creation
        // callback, so the layout and pager are read only after the callback returns.
        LockScreenOverlay.Created.addCallback(
                (Action1<LockScreenOverlay>) newLsOverlay ->
                        LockScreenAppEnv.get().UiHandler.postScoped(newLsOverlay, () -> onSetup(newLsOverlay))
        );
    }
    private static void onSetup(LockScreenOverlay lsOverlay) {
        final LockScreenContentPagerLayout contentPagerLayout = lsOverlay.getLayout().getContentPagerLayout();
        // Class.cast fails here with ClassCastException if the view pager is backed by another
        // adapter type.
        final LockScreenContentPagerAdapter adapter =
                LockScreenContentPagerAdapter.class.cast(
                        contentPagerLayout.tempWorkaround__getViewPager().getAdapter()
                );
        // The counter is local to this setup, so each overlay starts its own alternation at zero.
        final IntProperty adCounter = IntProperties.newIntProperty(0);
        final Runnable handleNewDummyAdInjection = () -> {
            // Appending only on the last page keeps the list from growing on every page arrival.
            if(!contentPagerLayout.tempWorkaround__getViewPagerExt().isOnLastPage())
                return;
            // With no active content package there is nothing to append to, and the counter is
            // left unchanged.
            if(adapter.__getActiveContentPackage() == null)
                return;

            // Even counts append a DefaultAd and odd counts a dummy native ad: counter 0 gives
            // DefaultAd, 1 the dummy, 2 DefaultAd again.
            adapter.__getActiveContentPackage().__appendItem(
                    (adCounter.get() % 2 == 0) ?
                            new DefaultAd() :
                            new DummyImpl_GenericNativeAd(R.drawable.lock_screen_default_image)
            );
            // Incremented only after a successful append, so the next append picks the other kind.
            adCounter.increment();
        };

        // The page argument is ignored; every arrival simply re-runs the last-page check.
        contentPagerLayout.tempWorkaround__getViewPagerExt().addOnArrivedOnPageCallback(__ -> handleNewDummyAdInjection.run());

        // The entity is bound to the overlay, and both lifecycle hooks post the same check, so a
        // freshly presented or reset screen still sitting on its last page gets another item.
        new LockScreenComponentEntity(lsOverlay) {
            @Override
            public void onLockScreenPresentationStart() {
                LockScreenAppEnv.get().UiHandler.postScoped(lsOverlay, handleNewDummyAdInjection);
            }

            @Override
            public void onLockScreenReset(boolean animate) {
                LockScreenAppEnv.get().UiHandler.postScoped(lsOverlay, handleNewDummyAdInjection);
            }
        };

        // This first run covers a pager that is already on its last page at setup time, for
        // example one holding a single item.
        handleNewDummyAdInjection.run();
    }
    //endregion
}
