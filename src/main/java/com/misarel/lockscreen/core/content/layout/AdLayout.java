/*
 * Frame layout hosting an ad, with optional page-relative, screen-relative and vignette layers
 * bound from styled attributes. The vignette's alpha can be set at once or animated toward a
 * target. Both paths cancel any running vignette animation first. adLayoutInit runs the subclass
 * hook onAdLayoutInit at most once.
 */
package com.misarel.lockscreen.core.content.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.uiUtil.AttrViewRef;
import com.misarel.mx.android.uiUtil.StyledLayoutBase;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.fp;

public class AdLayout
			extends StyledLayoutBase.FrameLayoutImpl
			implements IAdLayout
{
	private AttrViewRef<View> __pageRelativeStaticLayer;
	
	private AttrViewRef<View> __screenRelativeStaticLayer;
	
	private AttrViewRef<View> vignetteLayer;
	
	/**
	 * Target of the last animated request, or null after a direct set or cancel; it lets repeated
	 * identical requests be skipped.
	 */
	private Float lastVignetteTargetAlpha;
	
	private String debugUtil_contentInfo;
	
	private boolean hasInitialized;
	
	public AdLayout(Context context) {
		super(context);
	}
	
	public AdLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AdLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Callers must check that the vignette view exists, because this dereferences it directly.
	 */
	private void applyVignetteAlpha(float value) {
		vignetteLayer.value().setAlpha(value);
	}
	
	private void bindViewRefs(AttrViewRef.StyleableAttrInitializer sai) {
		__pageRelativeStaticLayer = sai.getViewRef(R.styleable.AdLayout_pageRelativeStaticLayer);
		__screenRelativeStaticLayer = sai.getViewRef(R.styleable.AdLayout_screenRelativeStaticLayer);
		vignetteLayer = sai.getViewRef(R.styleable.AdLayout_vignetteLayer);
	}
	
	/**
	 * Forgetting the target as well as stopping the animation ensures the next
	 * setVignetteTargetAlpha with the same value is not skipped.
	 */
	private void clearVignetteTargetAlpha() {
		lastVignetteTargetAlpha = null;
		
		if (vignetteLayer.value() != null) {
			vignetteLayer.value().clearAnimation();
		}
	}
	
	@Override
	public final void adLayoutInit() {
		if (!hasInitialized) {
			hasInitialized = true;
			
			onAdLayoutInit();
		}
	}
	
	@Override
	public final ViewGroup getView() {
		return this;
	}
	
	@Override
	public void debugUtil_setContentInfo(String contentInfo) {
		debugUtil_contentInfo = contentInfo;
	}
	
	@Nullable
	public View getPageRelativeStaticLayer() {
		return __pageRelativeStaticLayer.value();
	}
	
	@Nullable
	public View getScreenRelativeStaticLayer() {
		return __screenRelativeStaticLayer.value();
	}
	
	@CallSuper
	@Override
	protected void onStyleableAttrInit(StyledLayoutBase.StyleableInitializer si) {
		// Overrides must call super, since this binds the view refs that onViewInit and the
		// vignette methods dereference.
		si.initStyleable(R.styleable.AdLayout, ai->bindViewRefs(ai));
	}
	
	@Override
	protected void onViewInit() {
		/* Apply initial alpha value. */
		if (vignetteLayer.value() != null) {
			applyVignetteAlpha(0.55f);
		}
	}
	
	protected void onAdLayoutInit() {}
	
	@Override
	public void setVignetteAlpha(float value) {
		clearVignetteTargetAlpha();
		
		if (vignetteLayer.value() != null) {
			applyVignetteAlpha(value);
		}
	}
	
	@Override
	public final void setVignetteTargetAlpha(float value) {
		// The same target as the last request is ignored even while its animation is still
		// running.
		if (ObjectOps.genericEquals(lastVignetteTargetAlpha, value)) {
			return;
		}
		// No animation starts if the vignette already shows the requested alpha.
		if (vignetteLayer.value() != null
				&& vignetteLayer.value().getAlpha() == value)
		{
			return;
		}
		
		clearVignetteTargetAlpha();
		
		lastVignetteTargetAlpha = value;
		if (vignetteLayer.value() != null) {
			// The start value is read after the old animation is cancelled, so a new animation
			// continues from a partly faded alpha.
			float initialAlpha = vignetteLayer.value().getAlpha();
			float targetAlpha = value;
			
			vignetteLayer.value().startAnimation(new Animation() {
					@Override
					public void initialize(int width, int height,
							int parentWidth, int parentHeight)
					{
						super.initialize(width, height, parentWidth, parentHeight);
						setFillEnabled(true);
						setFillBefore(true);
						setFillAfter(true);
						// The duration is 1000 ms per unit of alpha change. For example, going
						// from 0.55 to 0.0 takes 550 ms.
						setDuration((long)(Math.abs(targetAlpha - initialAlpha) * 1000));
					}
					
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						// The view's alpha is set directly on each frame by linear interpolation,
						// rather than through the Transformation.
						applyVignetteAlpha(fp.lerp(initialAlpha, targetAlpha, interpolatedTime));
					}
				});
		}
	}
}
