package com.misarel.lockscreen.core.instance;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.uiUtil.AttrViewRef;
import com.misarel.mx.android.uiUtil.StyledLayoutBase;
import com.misarel.mx.android.uiUtil.ViewVisibility;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.hierarchyUtil.ReverseHierarchySearchMode;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

/**
 * Base layout for lock screen components.
 * <p>
 * The deprecated {@link #setVisibility(int)} only forwards to
 * {@link #setDesiredVisibility(ViewVisibility)}; use the latter directly.
 * </p>
 */
@ILockScreenComponent.Implementation
public abstract class LockScreenComponentLayout extends StyledLayoutBase.FrameLayoutImpl implements
    ILockScreenComponent {

    private ILockScreen parentLockScreen;

    private OwnableScopeObject parentLsAttachScope;

    private LockScreenConfiguration.FeedbackButtonPositioning exclusiveFeedbackButtonPositioningForVisibility;

    private ViewVisibility desiredVisibility;

    @Deprecated
    @Override
    public final void setVisibility(int visibility) {

        // Routes every external visibility change through desiredVisibility, so the evaluated
        // visibility cannot be bypassed.
        setDesiredVisibility(ViewVisibility.fromConstValue(visibility));

    }

    /**
     * Sets the preferred visibility of this component.
     * <p>
     * It only applies while {@link #evaluateCanBeVisible()} evaluates to true;
     * otherwise the component is {@link ViewVisibility#GONE}.
     * </p>
     */
    public final void setDesiredVisibility(ViewVisibility visibility) {

        this.desiredVisibility = visibility;
        this.refreshVisibility();

    }

    /**
     * Releases the attach scope, detaches this component from its parent lock screen
     * and calls {@link #onDetachedFromLockScreen()}.
     */
    private void unbindFromLockScreen() {

        // The scope is cleared before detaching, so isAttachedToLockScreen is already false inside
        // onDetachedFromLockScreen and assert-guarded getters would throw there.
        this.parentLsAttachScope = null;
        // Throws a NullPointerException if no parent lock screen was ever bound.
        this.parentLockScreen.detachComponent(this);
        this.onDetachedFromLockScreen();
        this.parentLockScreen = null;

    }

    public LockScreenComponentLayout(Context context) {

        super(context);

    }

    public LockScreenComponentLayout(Context context, @Nullable AttributeSet attrs) {

        super(context, attrs);

    }

    public LockScreenComponentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

    }

    /**
     * Called when this component is detached from its {@link #parentLockScreen}.
     */
    protected void onDetachedFromLockScreen() {

    }

    @CallSuper
    @Override
    protected void onDetachedFromWindow() {

        // Destroying the scope ends the attachment and removes the scoped signal handlers; a null
        // scope is accepted for views never attached to a lock screen.
        OwnableScopeObject.destroyNullable(this.parentLsAttachScope);

        super.onDetachedFromWindow();

    }

    @CallSuper
    @Override
    protected void onStyleableAttrInit(StyledLayoutBase.StyleableInitializer styleableInitializer) {

        styleableInitializer.initStyleable(R.styleable.LockScreenComponentLayout, this::loadFeedbackButtonPositioningAttr);

    }

    @CallSuper
    @Override
    protected void onViewInit() {

        // Captures the visibility inflated from XML as the starting preference; refreshVisibility
        // may then override it with GONE.
        this.desiredVisibility = ViewVisibility.fromInstance(this);
        this.refreshVisibility();

    }

    /**
     * Called once this component has been attached to a parent lock screen.
     */
    @CallSuper
    protected void onAttachedToLockScreen() {

        this.refreshVisibility();

    }

    private ViewVisibility evaluateVisibility() {

        // While not attached to a lock screen the result also depends on subclass overrides of
        // evaluateCanBeVisible, not only on desiredVisibility.
        if (!this.evaluateCanBeVisible())
            return ViewVisibility.GONE;

        return this.desiredVisibility;

    }

    /**
     * <p>
     * Decides whether this instance should consider its {@link #desiredVisibility} preference at the moment;
     * subclasses can override it to add further conditions.
     * </p>
     * <p>
     * Default behavior defers to {@link #exclusiveFeedbackButtonPositioningForVisibility}
     * </p>
     */
    @CallSuper
    protected boolean evaluateCanBeVisible() {

        // Returns true before attachment so components stay visible in the editor and before a
        // parent lock screen is found.
        if (!this.isAttachedToLockScreen())
            return true;

        // A null value means the component is shown for every feedback button positioning.
        if (this.exclusiveFeedbackButtonPositioningForVisibility == null)
            return true;

        // With the attribute set, the component is shown only when the parent configuration uses
        // exactly that positioning.
        return (this.getParentLockScreen().getConfig().getFeedbackButtonPositioning() ==
                this.exclusiveFeedbackButtonPositioningForVisibility);

    }

    /**
     * Applies the evaluated visibility to the underlying view.
     */
    private void refreshVisibility() {

        final ViewVisibility evaluatedVisibility = this.evaluateVisibility();

        // Calls super directly because this class's setVisibility would store the value as the new
        // desired visibility again.
        super.setVisibility(evaluatedVisibility.ConstValue);

    }

    private void loadFeedbackButtonPositioningAttr(AttrViewRef.StyleableAttrInitializer attrInitializer) {

        this.exclusiveFeedbackButtonPositioningForVisibility =
            attrInitializer.
                getEnum(
                    LockScreenConfiguration.FeedbackButtonPositioning.class,
                    R.styleable.LockScreenComponentLayout_exclusiveFeedbackButtonPositioningVisibility);

    }

    public void detachFromLockScreen() {

        // Destroying a live attach scope runs the unbind through its destroyed callback.
        if (OwnableScopeObject.isNullOrDestroyed(this.parentLsAttachScope))
            this.unbindFromLockScreen();
        else
            OwnableScopeObject.destroyNullable(this.parentLsAttachScope);

    }

    protected final ILockScreen getParentLockScreen() {

        _assertIsAttachedToLockScreen();

        return parentLockScreen;

    }

    protected final IScopeHolder getLockScreenAttachScope() {

        _assertIsAttachedToLockScreen();

        return parentLsAttachScope;

    }

    protected final void broadcastParentLockScreenSignal(LockScreenSignal signalInstance) {

        _assertIsAttachedToLockScreen();

        parentLockScreen.broadcastSignal(signalInstance);

    }

    /**
     * Returns true if such an instance can be obtained.
     * <p>
     * Note, during editor-mode, this will always be false.
     * </p>
     */
    protected final boolean isAttachedToLockScreen() {

        if (this.isInEditMode())
            return false;

        // Attachment is decided by the scope, not by parentLockScreen, which may stay set after
        // the scope is destroyed.
        return !OwnableScopeObject.isNullOrDestroyed(parentLsAttachScope);

    }

    protected final <T extends LockScreenSignal> void addParentLockScreenSignalHandler(Class<T> signalType, Action1<T> handler) {

        _assertIsAttachedToLockScreen();

        // Handlers are bound to the attach scope, so they go away when the component leaves the
        // window.
        parentLockScreen.getEventBus().addScopedCallback(parentLsAttachScope, signalType, handler);

    }

    protected final IAdBase getFeaturedLockScreenAd() {

        _assertIsAttachedToLockScreen();

        return parentLockScreen.getFeaturedAd();

    }

    /**
     * Guards every accessor that needs a parent lock screen; it throws in edit mode too.
     */
    protected final void _assertIsAttachedToLockScreen() {

        if (!this.isAttachedToLockScreen()) {

            throw new InvalidOperationException("Currently not attached to any lock screen instance.");
        }

    }

    @CallSuper
    @Override
    protected void onAttachedToWindow() {

        // Super runs first so the view is part of the hierarchy before its parents are searched.
        super.onAttachedToWindow();

        final ILockScreenHolder lockScreenHolder =
            ViewOps.findViewOfTypeFrom(this, ILockScreenHolder.class, ReverseHierarchySearchMode.PARENTS_RECURSIVE);

        if (lockScreenHolder == null) {

            return;
        }

        // parentLockScreen may be left set even when it returns null below; no scope is created in
        // that case, so the component counts as not attached.
        parentLockScreen = lockScreenHolder.getLockScreen();

        if (parentLockScreen == null) {

            return;
        }

        parentLsAttachScope = new OwnableScopeObject();

        // Parenting the scope to the lock screen also ties its lifetime to the lock screen.
        parentLsAttachScope.setParent(parentLockScreen);

        parentLsAttachScope.addOnDestroyedEventCallback(new ComponentLayoutAction(this));

        // The scope must exist before attachComponent and onAttachedToLockScreen, because both
        // rely on isAttachedToLockScreen being true.
        parentLockScreen.attachComponent(this);
        this.onAttachedToLockScreen();

    }

}
