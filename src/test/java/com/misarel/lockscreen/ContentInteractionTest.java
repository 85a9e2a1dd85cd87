package com.misarel.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.misarel.lockscreen.api.ContentType;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.content.interaction.tapToExit.TapToExitCtaWidgetAdapter;
import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.lockscreen.core.content.layout.LockScreenDebugUtils;
import com.misarel.lockscreen.core.content.util.DummyImageAd;
import com.misarel.lockscreen.core.content.util.SimpleImageAdLayoutEntity;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenUiStage;
import com.misarel.lockscreen.core.instance.UnlockInputType;
import com.misarel.mx.android.bitmapPooling.IBitmapPool;
import com.misarel.mx.android.bitmapPooling.IPooledBitmapRef;
import com.misarel.mx.android.bitmapPooling.PooledBitmapContentOptions;
import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.elements.primitive.Action;

import org.junit.Before;
import org.junit.Test;

/**
 * Opening content per MeoSdkClient's ContentInteractionConfig: a content tap for content without a
 * type, a button tap for news, and a confirmation tap for every type before the lock screen exits
 * into the content (the exit scope then says CONTENT_INTERACTING, which is when an ad runs its
 * action link).
 */
public class ContentInteractionTest extends LockScreenJobTestBase {

    /** The unlock input of the last exit that a TestAdLayoutEntity saw. */
    static UnlockInputType lastExitInput;

    @Before
    public void setUpJob() {
        // Content opens once the lock screen tutorial was completed (LockScreenAppPrefs.AreWidgetsInteractable).
        LockScreenAppEnv.get().LockScreenAppPrefs.onTutorialCompleted();
        AdLayoutImpl.AdSubclassBindings.registerImplInstanceFor(TestAd.class, new TestAdLayoutImpl());
    }

    private static void feature(LockScreenOverlay overlay, TestAd ad) {
        LockScreenDebugUtils.injectNewCustomAd(overlay, 0, () -> ad);
        LockScreenTestEnv.idleFor(500);
        assertEquals(ad, overlay.getFeaturedAd());
    }

    private static void tapCenter() {
        View window = LockScreenTestEnv.window();
        LockScreenTestEnv.tap(window.getWidth() / 2f, window.getHeight() / 2f);
    }

    @Test
    public void buttonTapOrContentTapThenConfirmationTapOpensTheContent() {
        LockScreenOverlay overlay = LockScreenTestEnv.showLockScreen();

        // News: the content tap does nothing; the prompt button asks for the confirmation tap,
        // which times out when it doesn't come.
        feature(overlay, new TestAd(ContentType.NEWS));
        tapCenter();
        assertEquals(LockScreenUiStage.IDLE, overlay.getCurrentUiStage());
        View promptButton = overlay.findViewById(R.id.interactionPromptButton);
        assertEquals(View.VISIBLE, promptButton.getVisibility());
        promptButton.performClick();
        LockScreenTestEnv.idle();
        assertEquals(LockScreenUiStage.TAP_TO_EXIT_PROMPT, overlay.getCurrentUiStage());
        LockScreenTestEnv.idleFor(5000);
        assertEquals(LockScreenUiStage.IDLE, overlay.getCurrentUiStage());
        assertTrue(LockScreenTestEnv.isLockScreenAlive());

        // Standard input mode: a tap on the content asks for the confirmation tap (MEO's prompt),
        // and the confirmation tap on the content opens it.
        feature(overlay, new TestAd(null));
        tapCenter();
        assertEquals(LockScreenUiStage.TAP_TO_EXIT_PROMPT, overlay.getCurrentUiStage());
        ViewGroup promptDest = overlay.findViewById(R.id.interactionConfirmationTapPromptLayoutDest);
        assertEquals(View.VISIBLE, promptDest.getChildAt(0).getVisibility());

        tapCenter();
        LockScreenTestEnv.idleFor(2000);
        assertEquals(UnlockInputType.CONTENT_INTERACTING, lastExitInput);
        assertFalse(LockScreenTestEnv.isLockScreenAlive());
    }

    /** A content item whose type is given and that can be opened. */
    public static final class TestAd extends DummyImageAd {
        private final ContentType contentType;

        TestAd(ContentType contentType) {
            this.contentType = contentType;
        }

        @Override
        public ContentType getContentType() {
            return contentType;
        }

        @Override
        public boolean isInteractionAvailable() {
            return true;
        }

        @Override
        public boolean requiresViewTapToInteract() {
            return false;
        }

        @Override
        public String getTitle() {
            return "Test content";
        }

        @Override
        protected IPooledBitmapRef performPooledMainImageBitmapAcquisition(IBitmapPool pool) {
            return pool.acquireInstance(new Int2d(720, 1280), Bitmap.Config.ARGB_8888, new PooledBitmapContentOptions("TestAd",
                options -> BitmapFactory.decodeResource(LockScreenAppEnv.getApplication().getResources(), R.drawable.lock_screen_default_image, options)));
        }
    }

    public static final class TestAdLayoutImpl extends AdLayoutImpl.DefaultImpl<TestAd, TestAdLayoutEntity> {
        @Override
        public TestAdLayoutEntity instantiateNewViewWrapper(IAdLayoutEnvironment layoutEnv) {
            return new TestAdLayoutEntity(layoutEnv);
        }
    }

    /** Like a content ad's layout: the ad view takes the confirmation tap. */
    public static final class TestAdLayoutEntity extends SimpleImageAdLayoutEntity<TestAd> {
        TestAdLayoutEntity(IAdLayoutEnvironment layoutEnv) {
            super(layoutEnv);
            addNewComponent(TestCtaAdapter.class).setCtaViewLayout(getAdLayout());
        }

        @Override
        public void onLockScreenPreInstanceTermination(LockScreenExitScope exitScope) {
            lastExitInput = exitScope.getUnlockInputType();
        }
    }

    public static final class TestCtaAdapter extends TapToExitCtaWidgetAdapter<TestAd, View, TestCtaAdapter> {
        @Override
        protected void onSetupTapToExitScenario(TestAd featuredAd, LockScreenExitScope exitScope, Action onSuccessfulExitDetected) {
            getCtaViewLayout().setOnClickListener(v -> onSuccessfulExitDetected.invoke());
        }

        @Override
        protected void onTapToExitScenarioTerminated() {
            getCtaViewLayout().setOnClickListener(null);
        }
    }
}
