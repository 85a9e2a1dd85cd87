/*
 * Banner ad layout that exposes two child views chosen through styleable attributes: a
 * tap-feedback container that receives the ad content, and a shade view drawn behind it. The view
 * references are bound while styleable attributes are initialized, and the getters depend on that
 * having happened.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.misarel.content.core.R;
import com.misarel.lockscreen.core.content.layout.AdLayout;
import com.misarel.lockscreen.core.content.layout.BasicTapFeedbackLayout;
import com.misarel.mx.android.uiUtil.AttrViewRef;
import com.misarel.mx.android.uiUtil.StyledLayoutBase;

public class GenericBannerAdLayout extends AdLayout {
	
	private AttrViewRef<View> contentBgShadeView;
	private AttrViewRef<BasicTapFeedbackLayout> contentViewDest;
	
	public GenericBannerAdLayout(Context context) {
		super(context);
	}
	
	public GenericBannerAdLayout(Context context,@Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GenericBannerAdLayout(Context context,@Nullable AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Both getters dereference references that bindViewRefs assigns. Called before styleable
	 * initialization, they throw a NullPointerException.
	 */
	public final View getContentBgShadeView() { return contentBgShadeView.value(); }
	
	public final BasicTapFeedbackLayout getContentViewDest() {
		return contentViewDest.value();
	}
	
	/**
	 * Each reference is resolved from the attribute that names the target view in this layout's
	 * styleable set.
	 */
	private void bindViewRefs(AttrViewRef.StyleableAttrInitializer initializer) {
		contentViewDest = initializer.getViewRef(R.styleable.GenericBannerAdLayout_contentViewDest);
		contentBgShadeView = initializer.getViewRef(R.styleable.GenericBannerAdLayout_contentBgShadeView);
	}
	
	@Override
	@CallSuper
	protected void onStyleableAttrInit(StyledLayoutBase.StyleableInitializer styledAttrsAssigner) {
		super.onStyleableAttrInit(styledAttrsAssigner);
		// The superclass initializes its attributes first, then this class binds its own view
		// references.
		styledAttrsAssigner.initStyleable(
			R.styleable.GenericBannerAdLayout,
			assigner -> bindViewRefs(assigner));
	}
	
}
