/*
 * Drives the CTA overlay view for a unified native ad during a tap-to-exit scenario. Setup stores
 * the exit action and shows the overlay. If an expected activity class is set, it also watches
 * activity resumes within the exit scope and fires the exit action when a matching activity
 * resumes; otherwise an aux click on the overlay fires the action directly. The overlay is hidden
 * when a layout is assigned and when the scenario ends, and an optional CallbackListener is
 * notified after setup and after termination. The setters return this, so configuration calls can
 * be chained.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.misarel.content.core.MisarelContentDebugControlGroup;
import com.misarel.content.core.R;
import com.misarel.content.core.debugUtil.InputMonitoringView;
import com.misarel.content.core.schedules.adStreams.programmatic.IGenericNativeAd;
import com.misarel.content.core.schedules.adStreams.programmatic.IUnifiedNativeAd;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.content.interaction.tapToExit.TapToExitCtaWidgetAdapter;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.mx.android.environmentUtil.ActivityLifecycleCallbackHandler;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.RefOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.init.InvokeOnInit;

public final class UnifiedNativeAdCtaWidgetAdapter<TAd extends IGenericNativeAd & IUnifiedNativeAd>
		extends TapToExitCtaWidgetAdapter<TAd, InputMonitoringView, UnifiedNativeAdCtaWidgetAdapter<TAd>>
{
	private static final boolean TREAT_CTA_PANE_ON_CLICK_EVENT_AS_SUCCESSFUL_EXIT = true;

	private static final LogPolicy LOGGER_POLICY = LogPolicy.ALLOW_ALL;

	/**
	 * A persisted debug toggle stored in the main prefs, with a default of false. debugUtil_onInit
	 * registers it with the debug control manager, and onCtaViewLayoutAssigned reads it each time
	 * a CTA layout is assigned.
	 */
	private static final PersistentBoolean debugUtil_utilizeDebugBehaviour;

	private CallbackListener callbackListener;

	private Class<? extends Activity> expectedContentViewingActivityClass;

	/**
	 * The exit action from the most recent scenario setup; it may be null, and each new setup
	 * overwrites it.
	 */
	private @Nullable Action onSuccessfulExitDetected;

	static
		{
			debugUtil_utilizeDebugBehaviour = PersistentBoolean.constructNew()
					.setFile(LockScreenAppEnv.get().MainPrefs)
					.setKey(
							"com.misarel.android.schedules.adStreams.programmatic.admob.callToActionWidgetManagement."
									+
									"ExtraScreenTapCtaWidgetAdapter.debugUtil_utilizeDebugBehaviour")
					.setNonNull()
					.setInitialValue(false);
		}

	private void handleCtaPaneAuxClick()
	{
		onCtaPaneAuxClickCallback();
	}

	/**
	 * isInstance matches the expected class or any subclass of it; when any other activity
	 * resumes, nothing happens.
	 */
	private void invokeOnExpectedActivityResumed(final Action onSuccessfulExitDetected,
			Activity resumedActivity)
	{
		if (expectedContentViewingActivityClass.isInstance(resumedActivity))
		{
			onSuccessfulExitDetected.invoke();
		}
	}

	private void onCtaPaneAuxClickCallback()
	{
		Logger.DIRECT.d(UnifiedNativeAdCtaWidgetAdapter.class, "onCtaConfirmationPaneAuxClickCallback()");

		//Without an expected activity to watch for, a CTA pane click counts as a successful exit.
		if (expectedContentViewingActivityClass == null)
		{
			if (TREAT_CTA_PANE_ON_CLICK_EVENT_AS_SUCCESSFUL_EXIT)
			{
				ActionOps.invokeNullSafe(onSuccessfulExitDetected);
			}
		}
	}

	@Override
	protected void onCtaViewLayoutAssigned()
	{
		//Bind Widgets
		InputMonitoringView ctaViewLayout = getCtaViewLayout();

		// The overlay stays hidden until onSetupTapToExitScenario shows it; a GONE view receives
		// no touches, so an idle overlay cannot produce aux clicks.
		ctaViewLayout.setVisibility(View.GONE);

		//Cleanup Instantiated Widget State
		ctaViewLayout.clearInputMonitoringCallbacks();

		//Register Logging
		ctaViewLayout.setLoggingEnabled(LOGGER_POLICY == LogPolicy.ALLOW_ALL);

		//Set-up InputMonitoringView Callbacks
		ctaViewLayout.setAuxClickEventHandler(new CtaAuxClickAction<>(this));

		//Apply Debug Behaviours
		if (debugUtil_utilizeDebugBehaviour.get() == true)
		{
			// In debug mode, the overlay is drawn with a placeholder background and recast as a
			// centered 160 by 240 dp box, so its touch area is visible. The cast below requires
			// the view's params to be FrameLayout params.
			ctaViewLayout.setBackground(
					LockScreenAppEnvOps.getDrawableRes(R.drawable.placeholder_view_indicator));

			FrameLayout.LayoutParams adjustFrameLayoutParams = (FrameLayout.LayoutParams)
					getCtaViewLayout().getLayoutParams();

			// dpToPx results are truncated to int pixel sizes.
			adjustFrameLayoutParams.width = (int) LockScreenAppEnvOps.dpToPx(160);
			adjustFrameLayoutParams.height = (int) LockScreenAppEnvOps.dpToPx(240);
			adjustFrameLayoutParams.gravity = Gravity.CENTER;

			ctaViewLayout.setLayoutParams(adjustFrameLayoutParams);
		}
	}

	@InvokeOnInit.Late
	private static void onInit()
	{
		//do nothing
	}

	@InvokeOnInit.Late(debugOnly = true)
	private static void debugUtil_onInit()
	{
		// Exposes the persisted debug toggle under the ADMOB debug control group, so
		// onCtaViewLayoutAssigned can switch behaviour at runtime.
		LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerToggle(
				MisarelContentDebugControlGroup.ADMOB,
				"[ExtraScreenTapCtaWidgetAdapter] Utilize Debugging Behaviour",
				debugUtil_utilizeDebugBehaviour);
	}

	@Override
	protected void onPostInitialization()
	{
		super.onPostInitialization();
	}

	public UnifiedNativeAdCtaWidgetAdapter<TAd> setCallbackListener(CallbackListener listener)
	{
		callbackListener = listener;
		return this;
	}

	public UnifiedNativeAdCtaWidgetAdapter<TAd> setExpectedContentViewingActivityClass(
			Class<? extends Activity> expectedContentViewingActivityClass)
	{
		this.expectedContentViewingActivityClass = expectedContentViewingActivityClass;
		return this;
	}

	@Override protected void onSetupTapToExitScenario(TAd thisAd,
			LockScreenExitScope lockScreenExitScope, Action onSuccessfulExitDetected)
	{
		// The action is stored before the overlay is shown, so any aux click arriving after this
		// point already has an action to report success with.
		this.onSuccessfulExitDetected = onSuccessfulExitDetected;

		getCtaViewLayout().setVisibility(View.VISIBLE);

		// When an expected class is set, success comes only from this resume watcher, because
		// onCtaPaneAuxClickCallback then does nothing. The handler's parent is the exit scope the
		// caller supplies.
		if (expectedContentViewingActivityClass != null)
		{
			//Construct the activity callback handler for the onSuccessfulExitDetected target
			// scope.
			ActivityLifecycleCallbackHandler.constructNew()
					.setParent(lockScreenExitScope)
					.setApplication(LockScreenAppEnv.getApplication())
					.setOnActivityResumedCallback((activity) -> invokeOnExpectedActivityResumed(
							onSuccessfulExitDetected, activity))
					.instantiate();
		}

		// The listener is optional; it is told after the overlay is visible and after any resume
		// watcher has been built.
		RefOps.ifNotNull(callbackListener, CallbackListener::onAfterSetupTapToExitScenario);
	}

	@Override
	protected void onTapToExitScenarioTerminated()
	{
		// Hiding the overlay stops further aux clicks; the stored exit action is kept and is only
		// replaced by the next setup.
		getCtaViewLayout().setVisibility(View.GONE);

		RefOps.ifNotNull(callbackListener,
				CallbackListener::onAfterTapToExitScenarioTerminated);
	}

	/**
	 * The entry point used by CtaAuxClickAction; it routes through handleCtaPaneAuxClick to the
	 * logging and the exit check.
	 */
	public void onCtaAuxClick()
	{
		handleCtaPaneAuxClick();
	}

	/**
	 * Optional hooks, called after the overlay is shown for a scenario and after it is hidden when
	 * that scenario ends.
	 */
	public interface CallbackListener
	{
		void onAfterSetupTapToExitScenario();

		void onAfterTapToExitScenarioTerminated();
	}
}
