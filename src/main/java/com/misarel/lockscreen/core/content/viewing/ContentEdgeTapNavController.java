/*
 * Turns short taps on narrow left and right edge strips of the content layout into content pager
 * scroll signals, and flashes the strip that was tapped. A static init hook builds one controller
 * for each content layout host, but only when the overlay's scroll mode is EDGE_TAP. The gesture
 * framework drives the callbacks in order: the start check, onGestureStart recording which side
 * was touched, progress and end checks that bound distance and duration, then completed or
 * disqualified, and finally onPostGestureCleanup. The touched side is the state these callbacks
 * share, and it is non-null only between onGestureStart and cleanup.
 */
package com.misarel.lockscreen.core.content.viewing;

import android.graphics.Color;
import android.view.View;

import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.lockscreen.core.gestureUtil.TouchInfo;
import com.misarel.lockscreen.core.instance.ContentPagerScrollInputSignal;
import com.misarel.lockscreen.core.instance.LockScreenGestureInterpreterComponent;
import com.misarel.lockscreen.core.instance.LockScreenUiStage;
import com.misarel.mx.android.ColorIntOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.uiUtil.ColorFlashAnimation;
import com.misarel.mx.java.SideLR;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.time.TimeSpan;
import javax.vecmath.Vector2f;
import com.misarel.sdk.androidlib.DimensValue;

final class ContentEdgeTapNavController extends LockScreenGestureInterpreterComponent
{
    private enum TapEvaluationResult {INVALID, IGNORED, VALID}

    // ---- CONFIGURATION ----
    
    private static final DimensValue TAP_TO_DRAG_DIST_THRESHOLD = DimensValue.cm(0.5f);
    /**
     * Touches held longer than this (0.375 s) fail the progress and end checks, so they never
     * count as a tap.
     */
    private static final TimeSpan MAX_VALID_INPUT_DURATION = TimeSpan.newSeconds(0.375d);

    //-----------------------

    private final LockScreenContentLayoutHost host;

    /**
     * Both strips come from the layout; their width is overwritten from the app config in the
     * constructor.
     */
    private final View leftEdgeTapNavRegionView;
    private final View rightEdgeTapNavRegionView;

    private Vector2f startPos;

    //-------------------------------------------------------------------------

    private boolean isEnabled;
    private boolean cancelScrollTapEvent;
    /**
     * Set in onGestureStart and reset to null in onPostGestureCleanup; any method that resolves
     * the strip view relies on it being set.
     */
    private SideLR edgeTapNavSideBeingTouched;

    //-------------------------------------------------------------------------

    private ContentEdgeTapNavController(final LockScreenContentLayoutHost host)
    {
        super(host.Overlay);

        this.host = host;

        //---------------------------------------------------------------------

        startPos = new Vector2f();

        //---------------------------------------------------------------------

        final View edgeTapNavRegionGroup = host.ContentGroupLayout.findViewById(R.id.edgeTapNavRegionGroup);
        // The constructor only runs in EDGE_TAP mode, so the strip group is made visible only in
        // that mode.
        edgeTapNavRegionGroup.setVisibility(View.VISIBLE);

        leftEdgeTapNavRegionView = edgeTapNavRegionGroup.findViewById(R.id.leftEdgeTapNavRegion);
        rightEdgeTapNavRegionView = edgeTapNavRegionGroup.findViewById(R.id.rightEdgeTapNavRegion);

        //---------------------------------------------------------------------

        initTapRegionView(leftEdgeTapNavRegionView, SideLR.LEFT);
        initTapRegionView(rightEdgeTapNavRegionView, SideLR.RIGHT);

        //---------------------------------------------------------------------

        onLockScreenReset();
    }

    /**
     * Maps the recorded side to its strip view; switching on a null side throws, so call this only
     * while a gesture is in progress.
     */
    private View getEdgeTapNavRegionViewBeingTouched()
    {
        switch (edgeTapNavSideBeingTouched)
        {
            case LEFT: return leftEdgeTapNavRegionView;
            case RIGHT: return rightEdgeTapNavRegionView;
            default: throw new InvalidOperationException();
        }
    }

    /**
     * Sets the view's layout width to the configured edge width, rounded to pixels for the
     * application's display.
     */
    private void initTapRegionView(final View subject, final SideLR associatedNavDir)
    {
        final int width = LockScreenAppEnv.getLockScreenAppConfig().contentNavigationEdgeWidth.roundToPx(LockScreenAppEnv.getApplication());
        ViewOps.setLayoutParamsWidthOf(subject, width);
    }

    //-------------------------------------------------------------------------

    @InvokeOnInit.Late
    private static void onInit()
    {
        // Subscribes to host creation so every new content layout host gets a controller when the
        // overlay is configured for edge-tap scrolling; in other modes no controller is built and
        // no edge-tap gesture exists.
        LockScreenContentLayoutHost.Created.addCallback(new Action1<LockScreenContentLayoutHost>()
        {
            @Override
            public void invoke(final LockScreenContentLayoutHost lsContentLayoutHost)
            {
                if (lsContentLayoutHost.Overlay.getConfig().getContentScrollMode()
                    == LockScreenConfiguration.ScrollMode.EDGE_TAP)
                {
                    new ContentEdgeTapNavController(lsContentLayoutHost);
                }
            }
        });
    }

    //-------------------------------------------------------------------------

    @Override
    public boolean isGestureEnabled()
    {
        // Check for active tutorial
        if (getParentLockScreen().getCurrentFirstUnlockTutorialState().impliesIsActive()) return false;

        // Taps are accepted only when no first-unlock tutorial is active and the UI is idle.
        return getParentLockScreen().getCurrentUiStage() == LockScreenUiStage.IDLE;
    }

    //-------------------------------------------------------------------------

    @Override
    protected boolean isValidGestureTouchInputEnd(
        final View inputEventView,
        final TouchDragInfo touchDragInfo)
    {
        // The end check reuses the progress check, so a touch that ends too long or too far away
        // is rejected the same way.
        return isValidGestureTouchInputProgress(inputEventView, touchDragInfo);
        // All of the methods for checking validity of gesture input at different points in time are essentially the same here.
    }

    @Override
    protected boolean isValidGestureTouchInputProgress(
        final View inputEventView,
        final TouchDragInfo touchDragInfo)
    {
        // The 0.5 cm limit is converted to pixels on each call using the lock screen's context, so
        // it follows the display density.
        final float maxNettoDistPx = TAP_TO_DRAG_DIST_THRESHOLD.toPx(getParentLockScreen().getContext());
        if (touchDragInfo.getNettoDist() > maxNettoDistPx)
        {
            // Distance travelled is too great to be a tap gesture
            return false;
        }

        // Example: a touch held for 0.4 s exceeds 0.375 s and returns false, even if it never
        // moved.
        if (touchDragInfo.getDuration() > MAX_VALID_INPUT_DURATION.toSecondsFloat())
        {
            // Tap gesture took too long to be valid
            return false;
        }

        //---------------------------------------------------------------------

        return true;
    }

    @Override
    protected boolean isValidGestureTouchInputStart(final View inputEventView, final TouchInfo touchInfo)
    {
        // The start check passes only when the raw screen position lies inside the on-screen
        // visible area of one of the two strips.
        if (ViewOps.globalVisibleRectContainsPoint(leftEdgeTapNavRegionView, touchInfo.getRawPos()))
        {
            return true;
        }

        if (ViewOps.globalVisibleRectContainsPoint(rightEdgeTapNavRegionView, touchInfo.getRawPos()))
        {
            return true;
        }

        //---------------------------------------------------------------------

        return false;
    }

    @Override
    public void onGestureCompleted(final View inputEventView, final TouchDragInfo touchDragInfo)
    {
        // Other components receive the side that was tapped through the broadcast signal.
        getParentLockScreen().broadcastSignal(new ContentPagerScrollInputSignal(edgeTapNavSideBeingTouched));

        final View viewToFadeOut = getEdgeTapNavRegionViewBeingTouched();

        viewToFadeOut.clearAnimation();
        // The flash fades from half-transparent black to fully clear over about 0.22 s; the
        // handler maps the colour's alpha byte to view alpha, so a byte of 128 gives about 0.5.
        viewToFadeOut.startAnimation(new ColorFlashAnimation.Builder()
            .setStartColor(ColorIntOps.withAlpha01(Color.BLACK, 0.5f))
            .setEndColor(ColorIntOps.withAlpha01(Color.BLACK, 0.0f))
            .setDuration(TimeSpan.newSeconds(0.2222222238779068d))
            .setOnApplyColorHandler( (applyArg) -> viewToFadeOut.setAlpha((float)(Color.alpha(applyArg)) / 255) )
            .instantiate());

        //---------------------------------------------------------------------
    }

    @Override
    public void onGestureDisqualified(final View inputEventView)
    {
        // A disqualified tap plays the same fade-out as a completed one but sends no scroll
        // signal.
        final View viewToFadeOut = getEdgeTapNavRegionViewBeingTouched();

        viewToFadeOut.clearAnimation();
        viewToFadeOut.startAnimation(new ColorFlashAnimation.Builder()
            .setStartColor(ColorIntOps.withAlpha01(Color.BLACK, 0.5f))
            .setEndColor(ColorIntOps.withAlpha01(Color.BLACK, 0.0f))
            .setDuration(TimeSpan.newSeconds(0.2222222238779068d))
            .setOnApplyColorHandler( (applyArg) -> viewToFadeOut.setAlpha((float)(Color.alpha(applyArg)) / 255) )
            .instantiate());

        //---------------------------------------------------------------------
    }

    @Override
    public void onGestureSelected(final View inputEventView)
    {
        final View viewToFadeIn = getEdgeTapNavRegionViewBeingTouched();

        viewToFadeIn.clearAnimation();
        // Setting 0.5 matches the start colour of the fade, so the later fade-out starts with no
        // visible jump.
        viewToFadeIn.setAlpha(0.5f);
    }

    @Override
    public void onGestureStart(final View inputEventView, final TouchInfo touchInfo, final boolean isAmbiguous)
    {
        // The side is chosen by comparing the raw X position with half the event view's width; for
        // a width of 1080, X = 600 gives RIGHT and X = 300 gives LEFT.
        if ((touchInfo.getRawPosX() >= inputEventView.getWidth() * 0.5f))
        {
            edgeTapNavSideBeingTouched = SideLR.RIGHT;
        }
        else
        {
            edgeTapNavSideBeingTouched = SideLR.LEFT;
        }

        // Stops any fade still running on that strip from an earlier tap before this gesture shows
        // its own feedback.
        getEdgeTapNavRegionViewBeingTouched().clearAnimation();
    }

    //-------------------------------------------------------------------------

    @Override
    public String getGestureLabel()
    {
        return "CONTENT_NAV_TAP";
    }

    @Override
    public int getGesturePriorityLevel()
    {
        // Priority level 3 is the value the gesture interpreter compares against other gestures.
        return 3;
    }

    //-------------------------------------------------------------------------

    @Override
    public boolean disqualifiesRemainingGesturesIfHasHighestPriority()
    {
        // Winning with the highest priority does not cancel the other candidate gestures.
        return false;
    }

    @Override
    public void onLockScreenReset(final boolean animate)
    {
        isEnabled = true;
    }

    @Override
    public void onLockScreenUiStageChangeCommit(final LockScreenUiStage newUiStage, final boolean animate)
    {
        // The flag stays true while idle or during a content scroll animation, so consecutive taps
        // are allowed while the pager is still moving; every other stage sets it false.
        switch (newUiStage)
        {
            case IDLE:
            case DURING_CONTENT_SCROLL_ANIM:
            {
                isEnabled = true;
            }
            break;

            default:
            {
                isEnabled = false;
            }
            break;
        }
    }

    @Override
    public void onPostGestureCleanup(boolean wasAborted)
    {
        if(wasAborted)
        {
            // On abort, any running flash is stopped first; this must happen before the side is
            // cleared, because the strip lookup needs it.
            getEdgeTapNavRegionViewBeingTouched().clearAnimation();
        }
        edgeTapNavSideBeingTouched = null;
    }
}
