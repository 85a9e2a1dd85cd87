/*
 * An ad layout that wraps two child views located through styleable attributes: a
 * UnifiedNativeAdView and a GenericNativeAdLayout. The IGenericNativeAdLayout methods for
 * content-bounds adaptation, image and text views, and static layers all forward to the wrapped
 * generic layout, and layout init is forwarded to it as well. Both view refs are bound during
 * styleable attribute init, so that must happen before any forwarding method runs.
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

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.misarel.content.core.R;
import com.misarel.lockscreen.core.content.layout.AdLayout;
import com.misarel.mx.android.uiUtil.AttrViewRef;
import com.misarel.mx.android.uiUtil.StyledLayoutBase;

public class UnifiedNativeAdLayout extends AdLayout
		implements IGenericNativeAdLayout
{
	private AttrViewRef<GenericNativeAdLayout> wrappedGenericNativeAdLayout;
	private AttrViewRef<UnifiedNativeAdView>   wrappedNativeAdView;

	/**
	 * Called back by initStyleable; it reads both view references from the UnifiedNativeAdLayout
	 * styleable attributes.
	 */
	private void bindViewRefs(AttrViewRef.StyleableAttrInitializer attributeInitializer)
	{
		wrappedNativeAdView = attributeInitializer.getViewRef(
				R.styleable.UnifiedNativeAdLayout_wrappedNativeAdView);

		wrappedGenericNativeAdLayout = attributeInitializer.getViewRef(
				R.styleable.UnifiedNativeAdLayout_wrappedGenericNativeAdLayout);
	}

	@Override
	public void adaptToUnobstructedContentBounds(Rect contentBounds)
	{
		wrappedGenericNativeAdLayout.value().adaptToUnobstructedContentBounds(contentBounds);
	}

	@Override
	public final ImageView getBackgroundImageView()
	{
		return wrappedGenericNativeAdLayout.value().getBackgroundImageView();
	}

	@Override
	public final TextView getBodyTextView()
	{
		return wrappedGenericNativeAdLayout.value().getBodyTextView();
	}

	@Override
	public final TextView getHeaderTextView()
	{
		return wrappedGenericNativeAdLayout.value().getHeaderTextView();
	}

	/**
	 * Returns the wrapped native ad view, the only child that the generic layout delegation does
	 * not cover.
	 */
	public final UnifiedNativeAdView getNativeAdView()
	{
		return wrappedNativeAdView.value();
	}

	@Override
	@Nullable
	public View getPageRelativeStaticLayer()
	{
		return wrappedGenericNativeAdLayout.value().getPageRelativeStaticLayer();
	}

	@Override
	@Nullable
	public View getScreenRelativeStaticLayer()
	{
		return wrappedGenericNativeAdLayout.value().getScreenRelativeStaticLayer();
	}

	@Override
	@CallSuper
	protected void onAdLayoutInit()
	{
		// The wrapped generic layout is reachable only through its ref, so it receives its own
		// init call from here.
		wrappedGenericNativeAdLayout.value().adLayoutInit();
	}

	@Override
	@CallSuper
	protected void onStyleableAttrInit(
			StyledLayoutBase.StyleableInitializer attributeInitializer)
	{
		// The parent's attributes are initialized first, and then this class's styleable set binds
		// the two view refs.
		super.onStyleableAttrInit(attributeInitializer);

		attributeInitializer.initStyleable(R.styleable.UnifiedNativeAdLayout,
				this::bindViewRefs);
	}

	public UnifiedNativeAdLayout(Context context)
	{
		super(context);
	}

	public UnifiedNativeAdLayout(Context context,
			@Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public UnifiedNativeAdLayout(Context context,
			@Nullable AttributeSet attrs,
			int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
}
