/*
 * Fades the shared content layout alpha toward a target on every presentation update. The target
 * is dimmed while the first-unlock tutorial is active, or while background dimming has advocates
 * and no suppression; otherwise it is fully opaque. One instance is made for each overlay when the
 * overlay is created. The alpha moves at a constant rate in linear space and is converted back to
 * gamma space before it is stored.
 */
package com.misarel.lockscreen.core.content.viewing;

import com.misarel.lockscreen.core.LockScreenConst;
import com.misarel.lockscreen.core.instance.LockScreenComponentEntity;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.LockScreenGuiUpdateListener;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.init.InvokeOnInit;

final class ContentLayoutVisibilityAnimator extends LockScreenComponentEntity
    implements LockScreenGuiUpdateListener
{
    private final LockScreenOverlay lockScreen;

    /**
     * Kept in linear space, starting at 1.0, so the first update moves toward the target from full
     * visibility.
     */
    private float currentAlpha_linearSpace;
    
    //-------------------------------------------------------------------------

    private static final float ANIM_SPEED = LockScreenConst.COMMON_EXIT_ANIM_SPEED;
    
    //-------------------------------------------------------------------------
    
    private ContentLayoutVisibilityAnimator(final LockScreenOverlay lockScreen)
    {
        super(lockScreen);
        
        this.lockScreen = lockScreen;
        this.currentAlpha_linearSpace = 1.0f;
    }

    //-------------------------------------------------------------------------

    /* The target alpha is dimmed while the first-unlock tutorial is active, or while background image dimming is
    advocated and not suppressed. */
    private float evaluateTargetAlpha()
    {
        if(getParentLockScreen().getCurrentFirstUnlockTutorialState().impliesIsActive())
        {
            return LockScreenConst.COMMON_WIDGET_DIMMING_VALUE;
        }
        
        //---------------------------------------------------------------------

        if(lockScreen.BackgroundImageDimming.hasAdvocates() &&
            !lockScreen.BackgroundImageDimmingSuppression.hasAdvocates())
        {
            return LockScreenConst.COMMON_WIDGET_DIMMING_VALUE;
        }
        
        //---------------------------------------------------------------------
    
        return 1.0f;
    }    

    //-------------------------------------------------------------------------

    @InvokeOnInit.Early
    private static void onInit()
    {
        LockScreenOverlay.Created.addCallback((Action1<LockScreenOverlay>) ls ->
        {
            new ContentLayoutVisibilityAnimator(ls);
        });
    }

    //-------------------------------------------------------------------------

    @Override
    public void onLockScreenExitCommit(final LockScreenExitScope exitScope)
    {
        // Declares an exit time equal to a full sweep from 0 to 1 at ANIM_SPEED; at a speed of 4
        // this would be 0.25 s.
        exitScope.declareExitAnimDurationInSeconds(1.0f / ANIM_SPEED);
    }

    @Override
    public void onLockScreenPresentationUpdate(final double timeSinceLastUpdateInSeconds)
    {
        // The target is converted to linear space so the constant-rate step is taken in linear
        // space rather than gamma space.
        final float targetAlpha_linearSpace = ColorSpace.gammaToLinear(evaluateTargetAlpha());

        // When the alpha already equals the target, the shared property is not written at all.
        if(currentAlpha_linearSpace != targetAlpha_linearSpace)
        {
            // Takes a linear step toward the target; for example, current 1.0, target 0.2, speed 3
            // and dt 0.1 give 0.7.
            final float newAlpha = (float)(currentAlpha_linearSpace +
                (Math.signum(targetAlpha_linearSpace - currentAlpha_linearSpace) * ANIM_SPEED *
                timeSinceLastUpdateInSeconds));
        
            // Clamps so a large time step cannot overshoot; in the example above, a dt of 0.5
            // would give -0.5, which is clamped to 0.2.
            currentAlpha_linearSpace = (targetAlpha_linearSpace > currentAlpha_linearSpace) ?
                fp.min(newAlpha, targetAlpha_linearSpace) : fp.max(newAlpha, targetAlpha_linearSpace);
        
            //-----------------------------------------------------------------
        
            lockScreen.SharedContentLayoutAlpha.set(
                ColorSpace.linearToGamma(currentAlpha_linearSpace)
                // Convert back to gamma-space following target value evaluation in linear space
            );
        }
    }
}
