/*
 * Shows a snackbar-style bar inside a host FrameLayout, built from a root view and the message and
 * action views found in it by id. The staged builder from newConstructor fixes the order in which
 * those ids are given and resolves all views only at the last step. The constructor hides the
 * action area until setAction makes it visible. The overridden hooks make the bar slide up from
 * its own height when it appears and slide back down when it is cancelled or dismissed, and place
 * it at the bottom, full width and content height. Setters chain by returning this and throw once
 * disposal has started, except setActionEnabled.
 */
package com.misarel.mx.android.uiUtil.activityless;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.R;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.RefOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;

public class ActivitylessSnackbar extends ActivitylessDialogWrapper
{
    /**
     * First builder stage; each IDef interface returns the next stage as TReturn, so the nested
     * generic type only lets ids be given in this order: root view, message, action root, action
     * button, action label.
     */
    public static interface IDefRootView<TReturn>
    {
        TReturn setRootView(View rootView);
    }

    public static interface IDefMessageViewId<TReturn>
    {
        TReturn setMessageViewId(@IdRes int viewId);
    }

    public static interface IDefActionButtonRootId<TReturn>
    {
        TReturn setActionButtonRootId(@IdRes int viewId);
    }

    public static interface IDefActionButtonId<TReturn>
    {
        TReturn setActionButtonId(@IdRes int viewId);
    }

    public static interface IDefActionButtonLabelViewId<TReturn>
    {
        TReturn setActionButtonLabelViewId(@IdRes int viewId);
    }





    /**
     * Slides the bar from its place (Y 0) down by one full height of itself (Y 1, relative to
     * self) over 166 ms. Fill-after keeps it at the lowered end position once the animation ends.
     */
    private Animation instantiateDisappearanceAnim()
    {
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1)
        {
            @Override
            public void initialize(int width, int height, int parentWidth, int parentHeight) {
                super.initialize(width, height, parentWidth, parentHeight);
                // Duration and fill are set in initialize, so they are applied each time the
                // animation is prepared for a view.
                setDuration(166);
                setFillAfter(true);
            }
        };
    }

    // Staged builder: each step binds one view before the snackbar is created.
    public static IDefRootView<IDefMessageViewId<IDefActionButtonRootId<IDefActionButtonId<IDefActionButtonLabelViewId<ActivitylessSnackbar>>>>> newConstructor(final IScopeHolder parent,
                                                                                                                                                                 final FrameLayout hostViewGroup)
    {
        // Each stage is an anonymous class that captures the argument of the stage before it as a
        // final local. No view is looked up until the last stage runs.
        return new IDefRootView<IDefMessageViewId<IDefActionButtonRootId<IDefActionButtonId<IDefActionButtonLabelViewId<ActivitylessSnackbar>>>>>() {



            @Override
            public IDefMessageViewId<IDefActionButtonRootId<IDefActionButtonId<IDefActionButtonLabelViewId<ActivitylessSnackbar>>>> setRootView(final View rootView) {
                return new IDefMessageViewId<IDefActionButtonRootId<IDefActionButtonId<IDefActionButtonLabelViewId<ActivitylessSnackbar>>>>() {





                    @Override
                    public IDefActionButtonRootId<IDefActionButtonId<IDefActionButtonLabelViewId<ActivitylessSnackbar>>> setMessageViewId(final @IdRes int messageViewId) {
                        return new IDefActionButtonRootId<IDefActionButtonId<IDefActionButtonLabelViewId<ActivitylessSnackbar>>>() {



                            @Override
                            public IDefActionButtonId<IDefActionButtonLabelViewId<ActivitylessSnackbar>> setActionButtonRootId(final @IdRes int actionButtonRootId) {
                                return new IDefActionButtonId<IDefActionButtonLabelViewId<ActivitylessSnackbar>>() {



                                    @Override
                                    public IDefActionButtonLabelViewId<ActivitylessSnackbar> setActionButtonId(final @IdRes int actionButtonId) {
                                        return new IDefActionButtonLabelViewId<ActivitylessSnackbar>() {
                                            @Override
                                            public ActivitylessSnackbar setActionButtonLabelViewId(@IdRes int actionButtonLabelViewId) {
                                                // All lookups search inside rootView. The message
                                                // and label views are cast to TextView, so an id
                                                // that names a different kind of view throws
                                                // ClassCastException here. The constructor rejects a
                                                // null message view, action root or action button,
                                                // but accepts a null label view.
                                                return new ActivitylessSnackbar(parent,
                                                        hostViewGroup,
                                                        rootView,
                                                        (TextView)ViewOps.findViewFrom(rootView, messageViewId),
                                                        ViewOps.findViewFrom(rootView, actionButtonRootId),
                                                        ViewOps.findViewFrom(rootView, actionButtonId),
                                                        (TextView)ViewOps.findViewFrom(rootView, actionButtonLabelViewId));
                                            }
                                        };
                                    }
                                };
                            }
                        };
                    }
                };
            }
        };
    }

    /**
     * Inflates the library's activityless_snackbar layout with the host's context and passes it
     * through every builder stage.
     */
    public static ActivitylessSnackbar newDefault(IScopeHolder parent, FrameLayout hostViewGroup) {
        // The same id, actionButton, is given as both the button and its label, so the button view
        // itself is cast to TextView and receives the label text.
        return newConstructor(parent,hostViewGroup).setRootView(ContextOps.inflateFrom(hostViewGroup.getContext(),
                R.layout.activityless_snackbar)).setMessageViewId(R.id.messageText).setActionButtonRootId(R.id.actionButtonRoot).setActionButtonId(R.id.actionButton).setActionButtonLabelViewId(R.id.actionButton);
    }

    @Override
    protected Animation instantiateAppearanceAnim() {
        // Mirror of the disappearance animation: starts one own height below its place (Y 1) and
        // moves up to 0 over 166 ms, with fill-after holding the final position.
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0)
        {
            @Override
            public void initialize(int width, int height, int parentWidth, int parentHeight) {
                super.initialize(width, height, parentWidth, parentHeight);
                setDuration(166);
                setFillAfter(true);
            }
        };
    }

    /**
     * Cancel and dismiss both use the same slide-down, and each call builds a new Animation
     * object.
     */
    @Override
    protected Animation instantiateCancellationAnim() {
        return instantiateDisappearanceAnim();
    }

    @Override
    protected Animation instantiateDismissalAnim() {
        return instantiateDisappearanceAnim();
    }


    /**
     * Views resolved by the builder and set once in the constructor. setAction, setMessage and
     * setActionEnabled write to them.
     */
    private TextView actionButtonLabelView;

    private TextView messageView;
    private View actionButtonRoot;
    private View actionButton;

    /**
     * Drops the view references after the base class finishes destroying. setActionEnabled then
     * skips the button because of its null check.
     */
    @Override
    protected void onDestroyEnded() {
        super.onDestroyEnded();
        messageView = null;
        actionButtonRoot = null;
        actionButton = null;
    }

    /**
     * Fails if disposal has started, or if the label or callback is null. Reveals the action area,
     * which the constructor hid with GONE, sets the label and installs a click listener. A second
     * call replaces both the label and the earlier listener. The callback runs on every click
     * until the button is disabled.
     */
    public ActivitylessSnackbar setAction(String label, final Action onPrompted)
    {
        if(hasDisposalStarted()) {
            throw new InvalidOperationException("isDestroyed()");
        }
        if(RefOps.isAnyNull(label, onPrompted)) {
            throw new NullArgumentException();
        }
        actionButtonRoot.setVisibility(View.VISIBLE);
        {
            actionButtonLabelView.setText(label);
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrompted.invoke();
            }
        });
        return this;
    }

    /**
     * Never throws. On a destroyed instance, a request to enable is ignored, but a request to
     * disable still reaches the button while the reference remains. The managers call this with
     * false before dismissing an instance.
     */
    public ActivitylessSnackbar setActionEnabled(boolean value)
    {
        if(isDestroyed() && value) {
            return this;
        }
        if(actionButton != null) {
            actionButton.setEnabled(value);
        }
        return this;
    }


    /**
     * Replaces the message text. Fails after disposal has started or on null.
     */
    public ActivitylessSnackbar setMessage(String arg)
    {
        if(hasDisposalStarted()) {
            throw new InvalidOperationException("isDestroyed()");
        }
        if(arg == null) {
            throw new NullArgumentException();
        }
        messageView.setText(arg);
        return this;
    }

    /**
     * Package-private, so outside code goes through newConstructor or newDefault. The base
     * constructor runs before the null check, so a null host or root view reaches super first.
     */
    ActivitylessSnackbar( IScopeHolder parent,
                          FrameLayout hostViewGroup,
                          View rootView,
                          TextView messageView,
                          View actionButtonRoot,
                          View actionButton,
                          TextView actionButtonLabelView)
    {
        super(parent, hostViewGroup, rootView);
        if(RefOps.isAnyNull(hostViewGroup, rootView,
                messageView,
                actionButtonRoot, actionButton)) {
            throw new NullArgumentException();
        }

        this.messageView = messageView;
        this.actionButtonRoot = actionButtonRoot;
        this.actionButton = actionButton;
        this.actionButtonLabelView = actionButtonLabelView;
        // The action area stays collapsed (GONE, taking no space) until setAction is called.
        actionButtonRoot.setVisibility(View.GONE);
    }

    @Override
    protected int declareLayoutGravity() {
        // The bar sits at the bottom of the host, centred horizontally. The width and height
        // methods below make it full width and as tall as its content.
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    protected int declareLayoutHeight() {
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int declareLayoutWidth() {
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    /**
     * Checks disposal before resolving the string, because the lookup uses the root view's
     * context. The String overload then checks again and sets the text.
     */
    public ActivitylessSnackbar setMessage(@StringRes int resId)
    {
        if(hasDisposalStarted()) {
            throw new InvalidOperationException("isDestroyed()");
        }
        return setMessage(ContextOps.getStringResFrom(getRootView().getContext(), resId));
    }

    /**
     * Resolves the label resource through the root view's context, then defers to the String
     * overload for the null checks and the wiring.
     */
    public ActivitylessSnackbar setAction(@StringRes int labelResId, Action onPrompted)
    {
        if(hasDisposalStarted()) {
            throw new InvalidOperationException("isDestroyed()");
        }
        return setAction(ContextOps.getStringResFrom(getRootView().getContext(), labelResId), onPrompted);
    }

}
