/*
 * Drives the interaction widget views in the lock screen overlay, creating one manager for each
 * LockScreenAdLayoutEnvironment as it is created. The constructor looks up the widget, background,
 * chevron, icon, label and lower pane views once and subscribes to parallax changes to shift the
 * background. Presentation start and stop, UI stage commits and featured-ad transitions all funnel
 * into onAdaptToCurrentLockScreenState. That method hides the widget and then shows it again with
 * the featured ad's label only in ICON_SWIPE mode. hasStartedChevronAnimation is set at most once
 * per presentation and cleared on reset.
 */
package com.misarel.lockscreen.core.content.interaction;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.LockScreenConst;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.content.layout.AdInteractionWidgetSetup;
import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;
import com.misarel.lockscreen.core.content.layout.LockScreenAdLayoutEnvironment;
import com.misarel.lockscreen.core.content.layout.LowerWidgetPane;
import com.misarel.lockscreen.core.instance.LockScreenComponentEntity;
import com.misarel.lockscreen.core.instance.LockScreenFeaturedAdListener;
import com.misarel.lockscreen.core.instance.LockScreenOps;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.lockscreen.core.instance.LockScreenUiStage;
import com.misarel.lockscreen.core.instance.ParallaxOffsetArgs;
import com.misarel.mx.android.TextViewOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;

/**
 * The interaction widget displayed on the lock screen which prompts the user on how to leave it.
 */
final
class InteractionWidgetManager extends LockScreenComponentEntity implements LockScreenFeaturedAdListener
{

//region Constants
private static final float WIDGET_BACKGROUND_DEPTH = 0.f;
private static final boolean IS_WIDGET_ICON_ENABLED = false;
//endregion

//region Variables
private final LockScreenAdLayoutEnvironment lsAdLayoutEnv;
private final View associatedWidget;
private final View associatedWidgetBackground;
private final View associatedWidgetIconChevron;
private final View associatedWidgetIconChevron2;
private final ImageView associatedWidgetIcon;
private final LowerWidgetPane lowerWidgetPane;
private final TextView associatedWidgetLabel;

/**
 * Set by handleChevronAnimationStart while the lock screen is presented and cleared only by
 * onLockScreenReset.
 */
private boolean hasStartedChevronAnimation;
//endregion

//region Constructor (Private)
private
InteractionWidgetManager(LockScreenAdLayoutEnvironment lsAdLayoutEnv)
{
	super(lsAdLayoutEnv.getLockScreenOverlay());
	this.lsAdLayoutEnv = lsAdLayoutEnv;
	var lockScreenOverlay = lsAdLayoutEnv.getLockScreenOverlay();
	this.lowerWidgetPane = lsAdLayoutEnv.getLockScreenOverlay().findViewById(LockScreenConst.LayoutIDs.LOWER_WIDGET_PANE);
	this.associatedWidget = lockScreenOverlay.findViewById(R.id.interactionWidget);
	this.associatedWidgetBackground = lockScreenOverlay.findViewById(R.id.interactionWidgetBackground);
	this.associatedWidgetIconChevron = lockScreenOverlay.findViewById(R.id.interactionWidgetIconChevron);
	this.associatedWidgetIconChevron2 = lockScreenOverlay.findViewById(R.id.interactionWidgetIconChevron2);
	this.associatedWidgetIcon = lockScreenOverlay.findViewById(R.id.interactionWidgetIcon);
	this.associatedWidgetLabel = lockScreenOverlay.findViewById(R.id.actionPromptInfo);
	lockScreenOverlay.ParallaxOffsetChanged.addCallback((Action1<ParallaxOffsetArgs>)offset -> onParallaxOffsetArgsChanged(offset));
}
//endregion

//region Methods
private
void handleChevronAnimationStart()
{
	// A second call, or a call made while the lock screen is not presented, leaves the flag
	// unchanged.
	if (this.hasStartedChevronAnimation) { return; }
	if (!getParentLockScreen().isBeingPresented()) { return; }
	this.hasStartedChevronAnimation = true;
}

private
void onAdaptToCurrentLockScreenState()
{
	// When the lower widgets should be hidden for the current state, the views keep whatever
	// visibility and text they already had.
	if (LockScreenOps.shouldHideLowerWidgetsForCurrentState(this.lsAdLayoutEnv.getLockScreenOverlay())) { return; }
	if (this.associatedWidgetIconChevron.getAnimation() != null)
	{ this.associatedWidgetIconChevron.clearAnimation(); }
	LockScreenConfiguration.InteractionMode interactionMode = getParentLockScreen().getCurrentlyConfiguredInteractionMode();
	// In a debuggable build with the always-show resource set, hiding and clearing are skipped, so
	// the widget stays up and keeps its old label.
	if (LockScreenAppEnvOps.isDebuggable() && LockScreenAppEnvOps.getBoolRes(R.bool.DEBUG_LockScreen_AlwaysShowInteractionWidget))
	{
		if (interactionMode == LockScreenConfiguration.InteractionMode.ICON_SWIPE)
		{ ViewOps.setVisibilityAll(View.VISIBLE, this.associatedWidget, this.associatedWidgetIconChevron, this.associatedWidgetIconChevron2); }
	}
	else
	{
		// The widget is hidden and its label cleared first, so only the mode switch below can make
		// it visible again.
		ViewOps.setVisibilityAll(View.INVISIBLE, this.associatedWidget, this.associatedWidgetIconChevron, this.associatedWidgetIconChevron2);
		this.setWidgetIconBitmap(null);
		this.setWidgetLabelText(null);
	}
	// A null mode, or any mode other than ICON_SWIPE, leaves the widget as set above.
	if (interactionMode != null)
	{
		switch (interactionMode)
		{
			case ICON_SWIPE:
			{
				IAdBase featuredAd = getParentLockScreen().getFeaturedAd();
				// Label and image come from the interaction widget setup of the layout for the
				// current featured ad.
				AdInteractionWidgetSetup iwSetup = AdLayoutImpl.getFor(featuredAd).InteractionWidgetSetup;
				ViewOps.setVisibilityAll(View.VISIBLE, this.associatedWidget, this.associatedWidgetIconChevron, this.associatedWidgetIconChevron2);
				this.setWidgetLabelText(iwSetup.getLabelText(featuredAd));
				this.setWidgetIconBitmap((Bitmap)iwSetup.getImageObj(lsAdLayoutEnv, featuredAd));
				this.handleChevronAnimationStart();
			}
			break;
		}
	}
}

/**
 * Runs at init and registers a factory; the new instance is not stored here and is referenced by
 * the parallax callback its constructor registers.
 */
@InvokeOnInit.Late
private static
void onInit()
{ LockScreenAdLayoutEnvironment.Created.addCallback((Action1<LockScreenAdLayoutEnvironment>)env -> new InteractionWidgetManager(env)); }

private
void onParallaxOffsetArgsChanged(ParallaxOffsetArgs offset)
{
	// Only the background is translated by the overlay's parallax offset, at depth 0.
	offset.applyAsTranslationTo(this.associatedWidgetBackground, WIDGET_BACKGROUND_DEPTH);
}

private
void setWidgetIconBitmap(@Nullable Bitmap bitmap) {}

private
void setWidgetLabelText(@Nullable CharSequence labelText)
{
	// Text and visibility are both handled by TextViewOps.autoSetup, which is given View.GONE as
	// its visibility argument.
	TextViewOps.autoSetup(this.associatedWidgetLabel, labelText, View.GONE);
}
//endregion

//region Overrides
@Override
public
void onLockScreenFeaturedAdTransitionCommit(LockScreenSignal.FeaturedAdTransitionCommit args, boolean isAnimated)
{ onAdaptToCurrentLockScreenState(); }

/**
 * Start and stop both re-adapt, so the widget reflects the current state at either edge of
 * presentation.
 */
@Override
public
void onLockScreenPresentationStart()
{ onAdaptToCurrentLockScreenState(); }

@Override
public
void onLockScreenPresentationStop()
{ onAdaptToCurrentLockScreenState(); }

/**
 * Reset only clears the chevron flag; visibility is left to the next adapt call.
 */
@Override
public
void onLockScreenReset(boolean animate)
{ this.hasStartedChevronAnimation = false; }

@Override
public
void onLockScreenUiStageChangeCommit(LockScreenUiStage newUiStage, boolean animate)
{ onAdaptToCurrentLockScreenState(); }
//endregion

}//end class
