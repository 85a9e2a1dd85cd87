/*
 * Base for one kind of unlock gesture: it checks touch positions, judges the unlocking threshold,
 * reacts to gesture lifecycle calls and draws itself. The constructor checks the context and
 * config, keeps a clone of the config, inflates an optional layout whose alpha follows an
 * animator, then calls the subclass hook onInitialize. That hook runs inside the base constructor,
 * before the subclass's own field initializers. showLayout and hideLayout set the alpha target,
 * and onGuiUpdateCallback advances it over time.
 */
package com.misarel.lockscreen.core.unlockGesture;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.UnlockInputConfig;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.timeHandling.FloatAnimator;
import javax.vecmath.Vector2f;
import com.misarel.sdk.androidlib.unsorted.SdkLogChannel;

public abstract class UnlockGestureSystemBase<TInputConfig extends UnlockInputConfig>
{
	// #region Fields
	
	protected final Logger _Log = Logger.newDefaultInstance().setCustomChannel(SdkLogChannel.LOCK_SCREEN_USER_INPUT).setPolicy(LogPolicy.ALLOW_ALL).setTagFromDisplayNameOf(getClass());
	
	/**
	 * Starts at 1 and targets 1, so a layout begins fully visible until hideLayout retargets it.
	 */
	private final FloatAnimator layoutAlphaAnimator = FloatAnimator.constructNew().setInitialChangeRate(6f).setInitialValue(1f).setInitialTargetValue(1f).instantiate();
	
	private ViewGroup layoutRootView;
	private TInputConfig inputConfig;
	private Action onRedrawPromptCallback;
	private Context context;
	
	private boolean hasInitialized;
	
	// #endregion
	
	// #region Construction
	
	public UnlockGestureSystemBase(final Context context, final TInputConfig specs)
	{
		initialize(context, specs);
	}
	
	private void initialize(final Context context, final TInputConfig specs)
	{
		if (hasInitialized) throw new InvalidOperationException("hasInitialized");
		
		if (context == null) throw new NullArgumentException("context");
		if (specs == null) throw new NullArgumentException("specs");
		// The config is validated before it is cloned and stored.
		specs._assertIsValid();
		
		hasInitialized = true;
		
		this.context = context;
		// getInputConfig returns another clone of this field on each call, never the stored object
		// itself.
		this.inputConfig = (TInputConfig) specs.clone();
		
		// Inflate layout if there is one.
		final Integer declaredLayoutResId = declareLayoutResId();
		// With a null resource id, layoutRootView stays null: hasLayout reports false and
		// findViewById cannot be used.
		if (declaredLayoutResId != null)
		{
			final ViewGroup inflatedLayout = layoutRootView = ContextOps.inflateFrom(context, declaredLayoutResId);
			// Each change of the animator's value becomes the layout root's alpha.
			layoutAlphaAnimator.CurrentValue.addOnChangedEventCallback(inflatedLayout::setAlpha);
		}
		
		// Runs during the base constructor, so the redraw callback is not set yet and promptRedraw
		// cannot be used here.
		onInitialize(context, getInputConfig());
	}
	
	// #endregion
	
	// #region Protected utilities
	
	protected final <T extends View> T findViewById(@IdRes final int id)
	{
		return layoutRootView.findViewById(id);
	}
	
	protected final Context getContext() { return context; }
	
	/**
	 * Each call returns a new clone.
	 */
	protected final TInputConfig getInputConfig() { return (TInputConfig) inputConfig.clone(); }
	
	protected final void promptRedraw()
	{
		// Works only after setOnRedrawPromptCallback has supplied a callback; before that the
		// field is null.
		onRedrawPromptCallback.invoke();
	}
	
	// #endregion
	
	// #region Public API
	
	@Nullable
	protected abstract Integer declareLayoutResId();
	
	public abstract String getGestureDebugLabel();
	
	@Nullable
	public abstract Float getPostUnlockAnimationDuration();
	
	public abstract int getUnifiedGesturePanePriority();
	
	public final View getLayoutRootView()
	{
		return layoutRootView;
	}
	
	public final boolean hasLayout()
	{
		return layoutRootView != null;
	}
	
	public final void hideLayout(boolean animate)
	{
		if (animate)
		{
			layoutAlphaAnimator.setTargetValue(0f);
		} else
		{
			// Without animation the value is settled at 0 at once rather than faded.
			layoutAlphaAnimator.resettleAtValue(0f, true);
		}
	}
	
	public abstract boolean isPastUnlockingThreshold(final TouchDragInfo touchDragInfo);
	
	/**
	 * The vector overloads just unpack x and y for the abstract float versions.
	 */
	public final boolean isValidInitialTouchPos(final Vector2f screenPtPos) { return isValidInitialTouchPos(screenPtPos.x, screenPtPos.y); }
	
	public abstract boolean isValidInitialTouchPos(final float screenPtX, final float screenPtY);
	
	public final boolean isValidOngoingTouchPos(final Vector2f screenPtPos) { return isValidOngoingTouchPos(screenPtPos.x, screenPtPos.y); }
	
	public abstract boolean isValidOngoingTouchPos(final float screenPtX, final float screenPtY);
	
	public abstract void onDraw(final Canvas canvas);
	
	/**
	 * By default no obstructing widget is reported and neither handler is called.
	 */
	public void queryContentObstructingWidgets(Action1<View> screenTopResultHandler, Action1<View> screenBottomResultHandler) {}
	
	public abstract void onGestureCancelled(final TouchDragInfo touchDragInfo);
	
	public abstract void onGesturePerformed(final TouchDragInfo touchDragInfo);
	
	public abstract void onGestureStarted(final TouchDragInfo touchDragInfo);
	
	public abstract void onGestureUpdated(final TouchDragInfo touchDragInfo);
	
	/**
	 * Overrides must call this, or the layout alpha animator stops advancing and show or hide
	 * fades never move.
	 */
	@CallSuper
	public void onGuiUpdateCallback(double dt)
	{
		layoutAlphaAnimator.advanceTime(dt);
	}
	
	public abstract void onInitialize(final Context context, final TInputConfig specs);
	
	public abstract void onReset();
	
	public final void setOnRedrawPromptCallback(final Action onPromptRedrawCallback)
	{
		onRedrawPromptCallback = onPromptRedrawCallback;
	}
	
	public final void showLayout(boolean animate)
	{
		if (animate)
		{
			layoutAlphaAnimator.setTargetValue(1f);
		} else
		{
			layoutAlphaAnimator.resettleAtValue(1f, true);
		}
	}
	
	// #endregion
}
