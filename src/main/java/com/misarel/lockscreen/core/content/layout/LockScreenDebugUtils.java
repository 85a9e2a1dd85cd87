/*
 * Debug helpers that put a caller-built ad into a running lock screen. injectNewCustomAd posts a
 * hot-swap request on the lock screen's event bus. The request's factory ignores its reason
 * argument and returns a fresh result of the supplied Func. showCustomAdInjectionOptionDialog
 * opens a non-cancelable dialog with two stacked buttons for injecting now or into the next
 * content package. Each button runs its action and then dismisses the dialog.
 */
package com.misarel.lockscreen.core.content.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.content.LockScreenContentProvider;
import com.misarel.lockscreen.core.instance.ILockScreen;
import com.misarel.mx.android.uiUtil.dialogs.AbstractAlertDialogBuilder;
import com.misarel.mx.android.uiUtil.dialogs.IDialog;
import com.misarel.mx.android.uiUtil.dialogs.IFocusableDialog;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.elements.primitive.Func;

//SUPPRESS CheckResult
public final class LockScreenDebugUtils {

	/**
	 * The ad is not created here; customAdInstantiationFunc runs only when the request's factory
	 * is invoked.
	 */
	public static void injectNewCustomAd(
			final ILockScreen targetLockScreen,

			final int targetedItemIndexOffset,

			final Func<IAdBase> customAdInstantiationFunc) {

		targetLockScreen
				.getEventBus()
				.invokeImplicit(
						new TempWorkaround__ArbitraryAdInstanceHotSwapRequest(

								null,

								targetedItemIndexOffset,
								true,

								"(User-prompted",

								reasonInfo ->
										customAdInstantiationFunc.invoke()
						)
				);

	}

	public static void showCustomAdInjectionOptionDialog(
			final ILockScreen targetLockScreen,

			final String customAdLabel,

			final Func<IAdBase> customAdInstantiationFunc) {
		// customAdLabel appears only in the title; for example, "Banner" gives "New 'Banner'".
		final String dialogTitle =
				"New '" + customAdLabel + "'";

		final AbstractAlertDialogBuilder<IFocusableDialog, ?> builder
				= targetLockScreen.createNewDialogBuilder();

		builder
				.setTitleText(dialogTitle)

				.setBodyViewInstantiationFunc(
						(Context context, final IDialog dialogInterface) -> {
							final LinearLayout viewGroup = new LinearLayout(context);
							viewGroup.setOrientation(LinearLayout.VERTICAL);

							// Adds full-width buttons in call order. On click, the action runs
							// before the dialog is dismissed.
							final Action2<String, Action> addButtonFunc = (

									String labelString,

									Action onClickAction
							) -> {
								final Button button = new Button(context);

								button.setText(labelString);

								button.setOnClickListener((final View v) -> {
									onClickAction.invoke();

									dialogInterface.dismiss();
								});

								viewGroup.addView(
										button,

										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT
								);
							};

							// "Inject now" is added first, so it sits above the deferred option.
							addButtonFunc.invoke(
									"Inject now",

									new LockScreenDebugAction(targetLockScreen, customAdInstantiationFunc) );

							addButtonFunc.invoke(
									"Inject into next content-package",

									new DebugUtilsFuncAction(customAdInstantiationFunc) );

							return viewGroup;
						}
				)

				// Prevent accidentally dismissing the dialog. //
				.setCancelable(false)

				.setNeutralButtonSpecs(
						"Cancel",

						IDialog::dismiss
				)

				.show();
	}

	/**
	 * Private constructor; the class holds only static helpers.
	 */
	private LockScreenDebugUtils() {}
}
