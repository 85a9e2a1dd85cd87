/*
 * Native ad layout that exposes a background image, a header text and a body text, each located
 * through a styleable attribute. Two spacer views frame the center content.
 * adaptToUnobstructedContentBounds sizes the spacers so that the center content fits between the
 * given top and bottom edges.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.misarel.content.core.R;
import com.misarel.lockscreen.core.content.layout.AdLayout;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.uiUtil.AttrViewRef;
import com.misarel.mx.android.uiUtil.StyledLayoutBase;

public class GenericNativeAdLayout extends AdLayout implements IGenericNativeAdLayout {
	
	/**
	 * All references stay null until bindViewRefs runs during styleable initialization, and
	 * calling any getter before then throws.
	 */
	private AttrViewRef<ImageView> backgroundImageView;
	private AttrViewRef<TextView> bodyTextView;
	private AttrViewRef<View> centerContentBottomSpacer;
	private AttrViewRef<View> centerContentTopSpacer;
	private AttrViewRef<TextView> headerTextView;
	
	public GenericNativeAdLayout(Context context) {
		super(context);
	}
	
	public GenericNativeAdLayout(Context context,@Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GenericNativeAdLayout(Context context,@Nullable AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public ImageView getBackgroundImageView() { return backgroundImageView.value(); }
	
	@Override
	public TextView getBodyTextView() { return bodyTextView.value(); }
	
	@Override
	public TextView getHeaderTextView() { return headerTextView.value(); }
	
	private void bindViewRefs(AttrViewRef.StyleableAttrInitializer initializer) {
		backgroundImageView =
			initializer.getViewRef(R.styleable.GenericNativeAdLayout_backgroundImageView);
		headerTextView = initializer.getViewRef(R.styleable.GenericNativeAdLayout_headerTextView);
		bodyTextView = initializer.getViewRef(R.styleable.GenericNativeAdLayout_bodyTextView);
		centerContentTopSpacer =
			initializer.getViewRef(R.styleable.GenericNativeAdLayout_centerContentTopSpacer);
		centerContentBottomSpacer =
			initializer.getViewRef(R.styleable.GenericNativeAdLayout_centerContentBottomSpacer);
	}
	
	@Override
	@CallSuper
	protected void onStyleableAttrInit(StyledLayoutBase.StyleableInitializer styledAttrsAssigner) {
		super.onStyleableAttrInit(styledAttrsAssigner);
		// The superclass initializes its attributes first, then this class binds its own view
		// references.
		styledAttrsAssigner.initStyleable(
			R.styleable.GenericNativeAdLayout,
			assigner -> bindViewRefs(assigner));
	}
	
	/**
	 * The top spacer takes the bounds' top, and the bottom spacer takes this view's current height
	 * minus the bounds' bottom. For example, height 1920 with top 100 and bottom 1700 gives
	 * spacers of 100 and 220.
	 */
	@Override
	public void adaptToUnobstructedContentBounds(Rect contentBounds) {
		ViewOps.setLayoutParamsHeightOf(
			centerContentTopSpacer.value(),
			contentBounds.top);
		ViewOps.setLayoutParamsHeightOf(
			centerContentBottomSpacer.value(),
			getHeight()-contentBounds.bottom);
	}
	
}
