/*
 * Shows a dialog without its own window by adding a root view into a given FrameLayout and
 * animating it in and out. A four-value visibility state guards every transition. show() adds the
 * view and moves to BECOMING_VISIBLE, the attach listener starts the appearance animation, and its
 * end moves to VISIBLE. cancel() and dismiss() mark the dialog terminated, fire their event and
 * start a shrink or grow fade; when that ends, the view is removed, BecameHidden fires and the
 * object destroys itself. Focus callbacks drive the same path: granted shows, lost cancels, denied
 * destroys.
 */
package com.misarel.mx.android.uiUtil.activityless;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.misarel.mx.android.uiUtil.AnimationListener_Compact;
import com.misarel.mx.android.uiUtil.dialogs.IDialog;
import com.misarel.mx.android.uiUtil.dialogs.IFocusableDialog;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.focusHandling.IFocusToken;
import com.misarel.mx.java.focusHandling.OwnableFocusableScopeObject;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.ScopeObject;

public class ActivitylessDialogWrapper
    extends OwnableFocusableScopeObject
    implements IFocusableDialog
{
    /**
     * Shrink-to-zero fade used by cancel(), and also started whenever the root view detaches from
     * its window.
     */
    private final Animation cancellationAnim;
    /**
     * Grow-and-fade used by dismiss(); like the cancellation animation, its end leads to
     * onDisappearanceAnimEnded().
     */
    private final Animation dismissalAnim;
    private final FrameLayout parentLayout;

    /**
     * Set once by terminateWithAnimation(); after that show() throws, and a finished hide destroys
     * the object.
     */
    private boolean wasTerminated;
    /**
     * Starts HIDDEN and changes only in show(), hideWithAnimation() and the two animation-end
     * handlers, which each check it before acting.
     */
    private VisibilityState visibilityState;

    private final ActionEvent onBecameVisible;
    /**
     * Public read-only views of the private events; BecameVisible fires when the appearance
     * animation ends in BECOMING_VISIBLE, and BecameHidden fires after the view is removed.
     */
    public final IActionEvent BecameVisible;
    private final ActionEvent onBecameHidden;
    public final IActionEvent BecameHidden;
    private final ActionEvent1<IDialog> onShown;
    private final ActionEvent onCanceled;
    private final ActionEvent onDismissed;

    private final View rootView;

    private final FrameLayout.LayoutParams layoutParams;
    /**
     * Defaults to true and changes only through blockTouches(); the touch listener returns it
     * directly.
     */
    private boolean shouldBlockTouches = true;

    private IFocusToken acquiredFocusToken;

    /**
     * Attaches the dialog to the given scope as its parent.
     */
    public
    ActivitylessDialogWrapper(
            IScopeHolder scope
            , final FrameLayout parentLayout
            , final View rootView)
    {
        this(scope, parentLayout, rootView, ScopeObject.ExplicitArg.NONE);
    }

    /**
     * Creates a dialog with no parent scope.
     */
    public
    ActivitylessDialogWrapper(
            final FrameLayout parentLayout
            , final View rootView)
    {
        this((IScopeHolder)null, parentLayout, rootView, ScopeObject.ExplicitArg.NO_PARENT);
    }

    private
    ActivitylessDialogWrapper(
            @Nullable IScopeHolder scope
            , final FrameLayout parentLayout
            , final View rootView
            , final ScopeObject.ExplicitArg... explicitArgs)
    {
        if (scope != null)
            setParent(scope);
        if (parentLayout == null)
            throw new NullArgumentException("frameLayout");
        if (rootView == null)
            throw new NullArgumentException("rootView");

        this.parentLayout = parentLayout;
        // Kept only in this local and the attach listener, since it is started only when the view
        // attaches.
        final Animation appearanceAnim
                = instantiateAppearanceAnim();
        appearanceAnim.setAnimationListener(new AnimationListener_Compact()
        {
            @Override
            public
            void onAnimationEnd(final Animation animation)
            {
                onAppearanceAnimEnded();
            }
        });
        cancellationAnim = instantiateCancellationAnim();
        dismissalAnim = instantiateDismissalAnim();
        // Both disappearance animations end in the same handler, which checks the state before
        // removing the view.
        dismissalAnim.setAnimationListener(new AnimationListener_Compact()
        {
            @Override
            public
            void onAnimationEnd(final Animation animation)
            {
                onDisappearanceAnimEnded();
            }
        });
        cancellationAnim.setAnimationListener(new AnimationListener_Compact()
        {
            @Override
            public
            void onAnimationEnd(final Animation animation)
            {
                onDisappearanceAnimEnded();
            }
        });

        // Built once from the overridable declare* hooks, so subclasses choose size and gravity;
        // the defaults fill the parent and centre the view.
        layoutParams = new FrameLayout.LayoutParams(
                declareLayoutWidth()
                , declareLayoutHeight()
                , declareLayoutGravity());

        onBecameVisible = new ActionEvent().setParent(this)
                .setDisplayName("BecameVisible");
        BecameVisible = onBecameVisible;
        onBecameHidden = new ActionEvent().setParent(this)
                .setDisplayName("BecameHidden");
        BecameHidden = onBecameHidden;
        onShown = new ActionEvent1<IDialog>().setParent(this)
                .setDisplayName("onShown");
        onCanceled = new ActionEvent().setParent(this)
                .setDisplayName("onCanceled");
        onDismissed = new ActionEvent().setParent(this)
                .setDisplayName("onDismissed");
        this.rootView = rootView;
        visibilityState = VisibilityState.HIDDEN;

        // Consumes touches on the dialog while blocking is enabled.
        rootView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public
            boolean onTouch(final View v, final MotionEvent event)
            {
                return shouldBlockTouches;
            }
        });

        // Animations follow attachment rather than show(): adding the view starts the appearance,
        // and any detach starts the cancellation animation.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public
            void onViewAttachedToWindow(View v)
            {
                rootView.startAnimation(appearanceAnim);
            }

            @Override
            public
            void onViewDetachedFromWindow(View v)
            {
                rootView.startAnimation(cancellationAnim);
            }
        });
    }

    protected
    Animation instantiateAppearanceAnim()
    {
        // Scales from 50% to 100% about the parent's centre while alpha follows the progress
        // through the gamma curve; halfway through, the scale is 0.75 and the alpha is
        // linearToGamma(0.5).
        return new ScaleAnimation(
                1 / 2f, 1.0f, 1/2f, 1.0f, Animation.RELATIVE_TO_PARENT, 1 / 2f
                , Animation.RELATIVE_TO_PARENT, 1/2f)
        {
            @Override
            protected
            void applyTransformation(final float interpolatedTime, final Transformation t)
            {
                // The super call applies the scale, and the alpha is then overwritten on the same
                // transformation.
                super.applyTransformation(interpolatedTime, t);

                t.setAlpha(ColorSpace.linearToGamma(interpolatedTime));
            }

            @Override
            public
            void initialize(final int width
                    , final int height
                    , final int parentWidth
                    , final int parentHeight)
            {
                super.initialize(width, height, parentWidth, parentHeight);
                // Runs for 166 ms; fill-after keeps the end frame, so the view stays at full size
                // and opacity.
                setDuration(166);
                setFillAfter(true);
            }
        };
    }

    protected
    Animation instantiateCancellationAnim()
    {
        // Shrinks from full size to nothing about the parent's centre while alpha fades from 1 to
        // 0, using 1 minus the progress through the gamma curve.
        return new ScaleAnimation(
                1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_PARENT, 1 / 2f
                , Animation.RELATIVE_TO_PARENT, 1/2f)
        {
            @Override
            protected
            void applyTransformation(final float interpolatedTime, final Transformation t)
            {
                super.applyTransformation(interpolatedTime, t);

                final float linear = 1 - interpolatedTime;
                final float gamma = ColorSpace.linearToGamma(linear);
                t.setAlpha(gamma);
            }

            @Override
            public
            void initialize(final int width
                    , final int height
                    , final int parentWidth
                    , final int parentHeight)
            {
                super.initialize(width, height, parentWidth, parentHeight);
                setDuration(166);
                // Fill-after holds the collapsed, transparent frame until the view is removed.
                setFillAfter(true);
            }
        };
    }

    protected
    Animation instantiateDismissalAnim()
    {
        // Grows to 125% while fading out, in half the appearance time (83 ms against 166 ms); at
        // progress 0.5 the scale is 1.125 and the alpha is linearToGamma(0.5).
        return new ScaleAnimation(
                1.0f, 1.25f, 1.0f, 1.25f, Animation.RELATIVE_TO_PARENT, 1 / 2f
                , Animation.RELATIVE_TO_PARENT, 1/2f)
        {
            @Override
            protected
            void applyTransformation(final float interpolatedTime, final Transformation t)
            {
                super.applyTransformation(interpolatedTime, t);

                final float linear = 1 - interpolatedTime;
                final float gamma = ColorSpace.linearToGamma(linear);
                t.setAlpha(gamma);
            }

            @Override
            public
            void initialize(final int width
                    , final int height
                    , final int parentWidth
                    , final int parentHeight)
            {
                super.initialize(width, height, parentWidth, parentHeight);
                setDuration(83);
                setFillAfter(true);
            }
        };
    }

    /**
     * Lets subclasses reach the root view without the disposal check that getRootView() applies.
     */
    protected final
    View __getRootView()
    {
        return rootView;
    }

    protected
    int declareLayoutGravity()
    {
        return Gravity.CENTER;
    }

    protected
    int declareLayoutHeight()
    {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected
    int declareLayoutWidth()
    {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private
    void handleAcquiredFocusTokenRelease()
    {
        final IFocusToken t = acquiredFocusToken;
        if (t == null) return;
        acquiredFocusToken = null;
        t.release();
    }

    /**
     * The state moves to BECOMING_HIDDEN before the animation starts, so the end handler accepts
     * it; a null animation completes the hide at once.
     */
    private
    void hideWithAnimation(final @Nullable Animation anim)
    {
        if (hasDisposalStarted()) return;

        if (visibilityState == VisibilityState.HIDDEN
                || visibilityState == VisibilityState.BECOMING_HIDDEN)
            return;

        visibilityState = VisibilityState.BECOMING_HIDDEN;

        if (anim != null)
            rootView.startAnimation(anim);
        else
            onDisappearanceAnimEnded();
    }

    private
    void onAppearanceAnimEnded()
    {
        // Ignores late animation callbacks once disposal has begun.
        if (hasDisposalStarted())
        {
            _Log.w("onAppearanceAnimEnded() --> isDestroyed()");
            return;
        }

        // A hide requested before the appearance finished has already changed the state, so this
        // end is ignored and BecameVisible does not fire.
        if (visibilityState != VisibilityState.BECOMING_VISIBLE)
            return;

        visibilityState = VisibilityState.VISIBLE;
        onBecameVisible.invoke();
    }

    private
    void onDisappearanceAnimEnded()
    {
        if (hasDisposalStarted())
        {
            _Log.w("onDisappearanceAnimEnded() --> isDestroyed()");
            return;
        }

        // Ignores ends with no pending hide, for example the cancellation animation started by the
        // detach listener after removeView has already set HIDDEN.
        if (visibilityState != VisibilityState.BECOMING_HIDDEN)
            return;

        // The state becomes HIDDEN before removeView, so the detach listener's cancellation
        // animation cannot run this path a second time.
        visibilityState = VisibilityState.HIDDEN;
        parentLayout.removeView(rootView);
        onBecameHidden.invoke();

        // Destroys only after cancel() or dismiss() has marked termination.
        if (wasTerminated) destroySafe();
    }

    @Override
    @CallSuper
    protected
    void _onDisposalStarting()
    {
        hideWithAnimation(null);
    }

    /**
     * If the focus request is refused, the dialog is destroyed without showing.
     */
    @Override
    protected
    void _onFocusDenied()
    {
        destroySafe();
    }

    /**
     * Granting focus shows the dialog.
     */
    @Override
    protected
    void _onFocusGranted()
    {
        show();
    }

    @Override
    protected
    void _onFocusLost()
    {
        // Losing focus cancels only a dialog that is showing or appearing; a hidden or hiding one
        // is left as is.
        if (visibilityState == VisibilityState.VISIBLE
                || visibilityState == VisibilityState.BECOMING_VISIBLE)
            cancel();
    }

    public final
    void blockTouches(final boolean shouldBlock)
    {
        shouldBlockTouches = shouldBlock;
    }

    @Override
    public @CallSuper
    void cancel()
    {
        // Cancel and dismiss differ only in their animation and in which event fires; both go
        // through the same one-shot path.
        terminateWithAnimation(cancellationAnim, onCanceled);
    }

    @Override
    public @CallSuper
    void dismiss()
    {
        terminateWithAnimation(dismissalAnim, onDismissed);
    }

    @Override
    public
    IActionEvent getOnCanceledEvent()
    {
        return onCanceled;
    }

    @Override
    public
    IActionEvent getOnDismissedEvent()
    {
        return onDismissed;
    }

    @Override
    public
    IActionEvent1<IDialog> getOnShownEvent()
    {
        return onShown;
    }

    /**
     * Throws once disposal has started; subclasses can use __getRootView() instead.
     */
    public final
    View getRootView()
    {
        if (hasDisposalStarted()) throw new InvalidOperationException("isDestroyed()");
        return rootView;
    }

    /**
     * Counts the appearing state as shown, so a dialog in mid-animation reports true.
     */
    public final
    boolean isBeingShown()
    {
        switch (visibilityState)
        {
        case VISIBLE:
        case BECOMING_VISIBLE:
            return true;
        default:
            return false;
        }
    }

    /**
     * The first cancel or dismiss wins; later calls, or any call during disposal, do nothing. The
     * event fires before the hide starts.
     */
    private
    void terminateWithAnimation(
            final @Nullable Animation anim
            , final @Nullable Action onTerminationStateChanged)
    {
        if (hasDisposalStarted()) return;
        if (wasTerminated) return;
        wasTerminated = true;

        if (onTerminationStateChanged != null)
            onTerminationStateChanged.invoke();

        hideWithAnimation(anim);
        // If the dialog was never shown, hideWithAnimation returned early with the state still
        // HIDDEN and no animation end will follow, so it is destroyed here; otherwise destruction
        // waits for the animation end.
        if (visibilityState == VisibilityState.HIDDEN) destroySafe();
    }

    @Override
    @CallSuper
    public
    void show()
    {
        // A terminated dialog cannot be shown again, even before it has been destroyed.
        if (wasTerminated)
            throw new InvalidOperationException("wasTerminated");

        // Calling show() while it is showing does nothing, so onShown fires once per appearance.
        if (visibilityState == VisibilityState.VISIBLE
                || visibilityState == VisibilityState.BECOMING_VISIBLE)
            return;

        visibilityState = VisibilityState.BECOMING_VISIBLE;

        // When the layout is attached to a window, adding the view fires the attach listener,
        // which starts the appearance animation; onShown fires right after, before that animation
        // ends.
        parentLayout.addView(rootView, layoutParams);
        onShown.invoke(this);
    }

    /**
     * Showing and hiding each take two steps; a BECOMING state lasts while its animation runs.
     */
    enum VisibilityState
    {
        HIDDEN, BECOMING_HIDDEN, VISIBLE, BECOMING_VISIBLE
    }
}
