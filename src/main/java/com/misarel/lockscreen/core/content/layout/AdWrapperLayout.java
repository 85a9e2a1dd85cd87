/*
 * Frame layout that hosts one ad layout inside a child slot resolved from its styled
 * adViewHolderLayout attribute, intercepts touches aimed at that content, and applies a
 * fade-and-shrink transform while it moves through a pager. Touches go first, as a copy, to an
 * optional auxiliary listener; then an optional evaluation function decides interception, and
 * without one every touch is intercepted.
 */
package com.misarel.lockscreen.core.content.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.uiUtil.AttrViewRef;
import com.misarel.mx.android.uiUtil.StyledLayoutBase;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.graphics.ColorSpace;

/**
 Provides a generic wrapper layout for advertisement (ad) contents.
 */
public final class AdWrapperLayout extends StyledLayoutBase.FrameLayoutImpl
{
	/**
	 * Resolved during styled initialisation; attachAdLayout and the debug touch helper both use
	 * it, so they need that attribute set.
	 */
	private AttrViewRef<ViewGroup> adViewSlotLayout;
	
	private @Nullable IAdLayout attachedAdLayout;
	
	private @Nullable View.OnTouchListener auxOnTouchListener;
	private @Nullable Func1<MotionEvent, Boolean> interceptTouchEventEvaluationFunc;
	
	public AdWrapperLayout(@NonNull Context context) { super(context); }
	public AdWrapperLayout(@NonNull Context context, @Nullable AttributeSet attrs) { super(context, attrs); }
	public AdWrapperLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override protected void onStyleableAttrInit(final StyledLayoutBase.StyleableInitializer styleableInitializer)
	{
		styleableInitializer.initStyleable(R.styleable.AdWrapperLayout, styleableAttr -> initAdViewSlotLayout(styleableAttr));
	}
	private void initAdViewSlotLayout(final AttrViewRef.StyleableAttrInitializer styleableAttr)
	{
		this.adViewSlotLayout = styleableAttr.getViewRef(R.styleable.AdWrapperLayout_adViewHolderLayout);
	}
	
	/**
	 Attaches an <see cref="IAdLayout"/> to this wrapper-layout.
	 */
	public void attachAdLayout(final IAdLayout instance)
	{
		// The attached check comes first, so a second call fails with InvalidOperationException
		// even if the argument is null.
		if(attachedAdLayout != null) {
			throw new InvalidOperationException("An ad-layout had already been attached.");
		}
		else if (instance == null) {
			throw new NullArgumentException("instance");
		}
		else {
			this.attachedAdLayout = instance;
			this.adViewSlotLayout.value().addView(instance.getView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}
	public @Nullable IAdLayout getAttachedAdLayout() { return attachedAdLayout; }
	
	@Override public boolean onInterceptTouchEvent(final MotionEvent ev)
	{
		if(auxOnTouchListener != null) {
			// The listener gets its own copy, so it cannot change the event still being
			// dispatched; the copy is recycled straight after, so the listener must not keep it.
			final MotionEvent eventCopy = MotionEvent.obtain(ev);
			auxOnTouchListener.onTouch(this, eventCopy);
			eventCopy.recycle();
		}
		
		final Func1<MotionEvent, Boolean> evaluationFunc = this.interceptTouchEventEvaluationFunc;
		if(evaluationFunc != null) {
			return evaluationFunc.invoke(ev);
		}
		else {
			// The default intercepts everything, so child views get no touches unless an
			// evaluation function returns false.
			return true;
		}
	}
	
	/**
	 * Returning false leaves intercepted touches unconsumed here, so they go back up to the
	 * parent.
	 */
	@Override public boolean onTouchEvent(MotionEvent event)
	{return false;}
	
	public void resetViewPagerTransform()
	{
		setAlpha(1);
		setScaleX(1);
		setScaleY(1);
	}
	private static final float MIN_SCALE_GRAD = AdLayoutImpl.DEFAULT_FIXED_VIGNETTE_OPACITY;
	/**
	 * Example: position 0 gives fade 1 and scale 1; position -0.5 gives fade 1-0.746=0.254 before
	 * gamma and scale lerp(0.667,1,0.25)=0.75; from an absolute position of 0.67 on, the fade is
	 * 0, and positive positions always keep scale 1.
	 */
	public void onViewPagerTransform(final float position)
	{
		final float alpha = ColorSpace.linearToGamma(
			1-fp.clamp01(Math.abs(position / 0.67f))
		);
		
		final float scale = fp.lerp(MIN_SCALE_GRAD, 1, fp.pow(fp.clamp01(1+position), 2));
		
		this.setAlpha(alpha);
		this.setScaleX(scale);
		this.setScaleY(scale);
	}
	
	/**
	 Sets a listener that receives a copy of every touch event intercepted by this layout.
	 */
	public void setAuxOnTouchListener(final View.OnTouchListener listener) { auxOnTouchListener = listener; }
	
	/**
	 Sets the function that decides whether this layout intercepts a touch event;
	 without one, all touch events are intercepted.
	 */
	public void
	setInterceptTouchEventEvaluationFunc(@Nullable final Func1<MotionEvent, Boolean> evaluationFunc)
	{
		interceptTouchEventEvaluationFunc = evaluationFunc;
	}
	
	/**
	 Convenience-method for development etc.
	 */
	public void debugUtil_setAdViewSlotLayoutOnTouchListener(final View.OnTouchListener listener)
	{
		adViewSlotLayout.value().setOnTouchListener(listener);
		
	}
}
