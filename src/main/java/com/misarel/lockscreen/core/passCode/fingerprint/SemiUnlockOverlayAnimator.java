/*
 * Shows a success overlay when a fingerprint unlock handler of the SEMI type gains focus, and
 * fades it out when focus is lost. onInit hooks handler creation, and the constructor subscribes
 * to the handler's HasFocus changes, which drive setVisible. On the first show, setVisible calls
 * handleInitialization, which inflates the ViewStub and builds all five animations once. The views
 * then get staggered appearance animations, while hiding runs a short fade on the root. Every view
 * and animation field stays null until the first show, so hiding before that is skipped.
 */
package com.misarel.lockscreen.core.passCode.fingerprint;

import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.TriggeredUnlockType;
import com.misarel.mx.android.uiUtil.AnimationCallback;
import com.misarel.mx.android.uiUtil.AnimationListener_Compact;
import com.misarel.mx.android.uiUtil.ScaleAnimationBuilder;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.refManagement.ScopeObject;

import static com.misarel.mx.android.uiUtil.AnimationSpace.RELATIVE_TO_SELF;
import static com.misarel.mx.java.graphics.ColorSpace.linearToGamma;

final class SemiUnlockOverlayAnimator extends ScopeObject {
    /**
     * Owning handler: its Overlay holds the ViewStub, and its HasFocus event drives visibility.
     */
    private final FingerprintAutoUnlockHandler unlockHandler;

    /**
     * Guards the one-time inflation, because a ViewStub can only be inflated once; after that it
     * is no longer in the hierarchy.
     */
    private boolean hasInitialized;

    //IMPORTANT: These are uninitialized until handleInitialization() is called.
    private View overlayRoot;
    private View fingerprintImageView;
    private View checkMarkImageView;
    private View authSuccessfulTextView;
    private View proceedPromptTextView;
    private Animation overlayDisappearanceAnim;
    private Animation fingerprintImageAppearanceAnimation;
    private Animation checkMarkImageAppearanceAnimation;
    private Animation authSuccessfulTextAppearanceAnimation;
    private Animation proceedPromptTextAppearanceAnimation;

    /**
     * Lazily inflates the overlay and builds every animation. Each animation enables fill before
     * and after, so its start state holds during the start delay and its end state stays after it
     * ends.
     */
    private void handleInitialization() {
        if (hasInitialized)
            return;
        hasInitialized = true;

         // Inflating replaces the stub with the overlay layout; the child views are looked up
         // inside the inflated root.
         overlayRoot = ((ViewStub)unlockHandler.Overlay.findViewById(R.id.fingerprintAuthSemiUnlockOverlay)).inflate();
         fingerprintImageView = overlayRoot.findViewById(R.id.fingerprintImage);
         checkMarkImageView = overlayRoot.findViewById(R.id.checkMarkImage);
         authSuccessfulTextView = overlayRoot.findViewById(R.id.authenticationSuccessfulText);
         proceedPromptTextView = overlayRoot.findViewById(R.id.proceedPromptText);

        // Scale stays at 1, so this ScaleAnimation only acts as a 0.125 s timer. The fade comes
        // from the transformation callback: alpha = linearToGamma((1-t)^2), so t=0 gives
        // linearToGamma(1), t=0.5 gives linearToGamma(0.25) and t=1 gives linearToGamma(0).
        overlayDisappearanceAnim = ScaleAnimationBuilder.newInstance()
            .setStartScale(1f)
            .setEndScale(1f)
            .setPivotPointX(0.5f, RELATIVE_TO_SELF)
            .setPivotPointY(0.5f, RELATIVE_TO_SELF)
            .setDurationInSeconds(0.125f)
            .setOnInitializeCallback(new AnimationCallback.Initialize<ScaleAnimation>() {
                @Override
                public void invoke(ScaleAnimation associatedAnimation, int width, int height, int parentWidth, int parentHeight) {
                    // Without fill-before, the start state would not be applied before the
                    // animation starts; fill-after keeps the end state.
                    associatedAnimation.setFillEnabled(true);
                    associatedAnimation.setFillBefore(true);
                    associatedAnimation.setFillAfter(true);
                }
            })
            .setOnApplyTransformationCallback(new AnimationCallback.ApplyTransformation<ScaleAnimation>() {
                @Override
                public void invoke(ScaleAnimation associatedAnimation, float interpolatedTime, Transformation t) {
                    // Alpha is written straight to the view rather than into t, so it persists
                    // after the animation; setVisible resets it to 1 on the next show.
                    overlayRoot.setAlpha(linearToGamma(fp.pow(1 - interpolatedTime, 2)));
                }
            })
            .instantiate();

        // After the fade, the root is set INVISIBLE so it is no longer drawn at its leftover
        // alpha.
        overlayDisappearanceAnim.setAnimationListener(new AnimationListener_Compact(){
            @Override
            public void onAnimationEnd(Animation animation) {
                overlayRoot.setVisibility(View.INVISIBLE);
            }
        });

        // Fingerprint shrinks from 2.25 to 1.175 between 0.0625 s and 0.1875 s. Its alpha rises as
        // t^2 and is capped at ALPHA_54; for example, t=0.5 gives linearToGamma(0.25)*0.54.
        fingerprintImageAppearanceAnimation = ScaleAnimationBuilder.newInstance()
            .setStartScale(2.25f)
            .setEndScale(1.175f)
            .setPivotPointX(0.5f, RELATIVE_TO_SELF)
            .setPivotPointY(0.5f, RELATIVE_TO_SELF)
            .setStartDelayInSeconds(0.0625f)
            .setDurationInSeconds(0.125f)
            .setOnInitializeCallback(new AnimationCallback.Initialize<ScaleAnimation>() {
                @Override
                public void invoke(ScaleAnimation associatedAnimation, int width, int height, int parentWidth, int parentHeight) {
                    associatedAnimation.setFillEnabled(true);
                    associatedAnimation.setFillBefore(true);
                    associatedAnimation.setFillAfter(true);
                }
            })
            .setOnApplyTransformationCallback(new AnimationCallback.ApplyTransformation<ScaleAnimation>() {
                @Override
                public void invoke(ScaleAnimation associatedAnimation, float interpolatedTime, Transformation t) {
                    fingerprintImageView.setAlpha(linearToGamma(fp.pow(interpolatedTime, 2)) * ALPHA_54);
                }
            })
            .instantiate();

        // Check mark grows from nothing to 1.175 between 0.125 s and 0.25 s. It overlaps the end
        // of the fingerprint animation, with alpha capped at ALPHA_87.
        checkMarkImageAppearanceAnimation = ScaleAnimationBuilder.newInstance()
            .setStartScale(0f)
            .setEndScale(1.175f)
            .setPivotPointX(0.5f, RELATIVE_TO_SELF)
            .setPivotPointY(0.5f, RELATIVE_TO_SELF)
            .setStartDelayInSeconds(0.125f)
            .setDurationInSeconds(0.125f)
            .setOnInitializeCallback(new AnimationCallback.Initialize<ScaleAnimation>() {
                @Override
                public void invoke(ScaleAnimation associatedAnimation, int width, int height, int parentWidth, int parentHeight) {
                    associatedAnimation.setFillEnabled(true);
                    associatedAnimation.setFillBefore(true);
                    associatedAnimation.setFillAfter(true);
                }
            })
            .setOnApplyTransformationCallback(new AnimationCallback.ApplyTransformation<ScaleAnimation>() {
                @Override
                public void invoke(ScaleAnimation associatedAnimation, float interpolatedTime, Transformation t) {
                    checkMarkImageView.setAlpha(linearToGamma(fp.pow(interpolatedTime, 2)) * ALPHA_87);
                }
            })
            .instantiate();

        // No scale change; this text only fades in to full opacity, with the same timing as the
        // fingerprint.
        authSuccessfulTextAppearanceAnimation = ScaleAnimationBuilder.newInstance()
            .setStartScale(1f)
            .setEndScale(1f)
            .setPivotPointX(0.5f, RELATIVE_TO_SELF)
            .setPivotPointY(0.5f, RELATIVE_TO_SELF)
            .setStartDelayInSeconds(0.0625f)
            .setDurationInSeconds(0.125f)
            .setOnInitializeCallback(new AnimationCallback.Initialize<ScaleAnimation>() {
                @Override
                public void invoke(ScaleAnimation associatedAnimation, int width, int height, int parentWidth, int parentHeight) {
                    associatedAnimation.setFillEnabled(true);
                    associatedAnimation.setFillBefore(true);
                    associatedAnimation.setFillAfter(true);
                }
            })
            .setOnApplyTransformationCallback(new AnimationCallback.ApplyTransformation<ScaleAnimation>() {
                @Override
                public void invoke(ScaleAnimation associatedAnimation, float interpolatedTime, Transformation t) {
                    authSuccessfulTextView.setAlpha(linearToGamma(fp.pow(interpolatedTime, 2)));
                }
            })
            .instantiate();

        // No scale change; this prompt fades in with the check mark's timing, capped at ALPHA_87.
        proceedPromptTextAppearanceAnimation = ScaleAnimationBuilder.newInstance()
            .setStartScale(1f)
            .setEndScale(1f)
            .setPivotPointX(0.5f, RELATIVE_TO_SELF)
            .setPivotPointY(0.5f, RELATIVE_TO_SELF)
            .setStartDelayInSeconds(0.125f)
            .setDurationInSeconds(0.125f)
            .setOnInitializeCallback(new AnimationCallback.Initialize<ScaleAnimation>() {
                @Override
                public void invoke(ScaleAnimation associatedAnimation, int width, int height, int parentWidth, int parentHeight) {
                    associatedAnimation.setFillEnabled(true);
                    associatedAnimation.setFillBefore(true);
                    associatedAnimation.setFillAfter(true);
                }
            })
            .setOnApplyTransformationCallback(new AnimationCallback.ApplyTransformation<ScaleAnimation>() {
                @Override
                public void invoke(ScaleAnimation associatedAnimation, float interpolatedTime, Transformation t) {
                    proceedPromptTextView.setAlpha(linearToGamma(fp.pow(interpolatedTime, 2)) * ALPHA_87);
                }
            })
            .instantiate();
    }

    /**
     * Runs at late init. Only SEMI handlers get an animator, and the new instance is not stored
     * here: its constructor attaches it to the handler through setParent.
     */
    @SuppressWarnings("UnusedDeclaration")
    @InvokeOnInit.Late
    private static void onInit() {
        FingerprintAutoUnlockHandler.Created.addCallback(new Action1<FingerprintAutoUnlockHandler>() {
            @Override
            public void invoke(FingerprintAutoUnlockHandler unlockHandler) {
                if (unlockHandler.Type == TriggeredUnlockType.SEMI)
                    new SemiUnlockOverlayAnimator(unlockHandler);
            }
        });
    }

    /**
     * Null means no state has been applied yet, so the first setVisible call always acts whatever
     * its argument.
     */
    private Boolean isVisible;

    /**
     * Repeated calls with the current state do nothing. Showing inflates if needed, makes the root
     * visible, stops a running fade, restores the alpha that the fade left on the root, and starts
     * the four appearance animations together; their delays create the stagger.
     */
    private void setVisible(boolean isVisible) {
        if (this.isVisible == null || this.isVisible != isVisible){
            this.isVisible = isVisible;
            if (isVisible){
                handleInitialization();
                overlayRoot.setVisibility(View.VISIBLE);
                // Stops a disappearance animation still running on the root, so the new show
                // starts from a clean state.
                overlayRoot.clearAnimation();
                overlayRoot.setAlpha(1f);
                fingerprintImageView.startAnimation(fingerprintImageAppearanceAnimation);
                checkMarkImageView.startAnimation(checkMarkImageAppearanceAnimation);
                authSuccessfulTextView.startAnimation(authSuccessfulTextAppearanceAnimation);
                proceedPromptTextView.startAnimation(proceedPromptTextAppearanceAnimation);
            }else if (hasInitialized){
                //Nothing to hide while the overlay has not been inflated yet
                overlayRoot.startAnimation(overlayDisappearanceAnim);
            }
        }
    }

    /**
     * Opacity caps applied to the fully faded-in icon and prompt alphas.
     */
    private final static float ALPHA_54 = 0.54f;
    private final static float ALPHA_87 = 0.87f;

    /**
     * Attaches to the handler's scope, then follows its focus. The show is triggered by focus
     * changes, not by the lock screen becoming visible.
     */
    private SemiUnlockOverlayAnimator(FingerprintAutoUnlockHandler unlockHandler){
        this.setParent(unlockHandler);
        this.unlockHandler = unlockHandler;

        //We want to trigger the animation right when it's desired to be displayed, as opposed to just when the lockscreen
        //becomes visible
        unlockHandler.HasFocus.getOnChangedEvent().addCallback(new Action1<Boolean>() {
            @Override
            public void invoke(Boolean value) {
                setVisible(value);
            }
        });

        // Records the hidden state without inflating anything (hasInitialized is still false). A
        // later false from HasFocus is then ignored, and the first true shows the overlay.
        setVisible(false);
    }
}
