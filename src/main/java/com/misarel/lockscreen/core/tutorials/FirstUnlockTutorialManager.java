/*
 * Runs the first-unlock tutorial on each lock screen overlay whose launch args arm it. On overlay
 * creation a manager is built: the base class inflates this layout through initialize and builds
 * the pages, then page 0 is shown immediately. As pages become active it toggles a touch blocker
 * so that only the last page lets touches through, and it broadcasts
 * FirstUnlockTutorialStateChange signals (ACTIVE, ACTIVE_PENDING_USER_INPUT, DISMISSED). Exiting
 * the lock screen while the last page is showing dismisses it.
 */
package com.misarel.lockscreen.core.tutorials;

import android.view.View;
import android.widget.FrameLayout;

import com.misarel.lockscreen.api.FirstUnlockTutorialConfig;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.FirstUnlockTutorialState;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.uiUtil.TouchBlockingView;
import com.misarel.mx.java.init.InvokeOnInit;

final class FirstUnlockTutorialManager extends TutorialManager<FirstUnlockTutorialConfig> {

	private View layoutRoot;
	private FrameLayout pageDestLayout;
	private TouchBlockingView touchBlockerView;

	/**
	 * The super constructor runs initialize() and builds every page, so the layouts and dialogs
	 * exist before showPage(0) runs.
	 */
	private FirstUnlockTutorialManager(LockScreenOverlay lockScreen) {
		super(lockScreen.getConfig().getFirstUnlockTutorialConfig(), lockScreen);
		showPage(0);
	}

	@InvokeOnInit.Early
	private static void onInit() {
		LockScreenOverlay.Created.addCallback(lsOverlay -> {
			if (lsOverlay.PresenceHost.launchArgs.isStandardUnlockTutorialArmed())
				new FirstUnlockTutorialManager(lsOverlay);
		});
	}

	@Override
	protected FrameLayout getPageDestLayout() {
		return pageDestLayout;
	}

	@Override
	protected View getRootLayout() {
		return layoutRoot;
	}

	@Override
	protected void initialize() {
		DisplayName.setValue("First Unlock Tutorial Manager");

		layoutRoot = ContextOps.inflateFrom(getLockScreenOverlay().getContext(), R.layout.lock_screen_tutorial_post_onboarding_interface);
		touchBlockerView = layoutRoot.findViewById(R.id.touchBlocker);
		pageDestLayout = layoutRoot.findViewById(R.id.contentPanel);
	}

	@Override
	public void onLockScreenExitCommit(LockScreenExitScope exitScope) {
		// The null check must come first because getActivePageIndex() is null between pages, and
		// isLastPageIndex takes an int. Only a last page that is both active and still showing is
		// dismissed.
		if (getActivePageIndex() != null && isLastPageIndex(getActivePageIndex()) && isPageBeingShown(getActivePageIndex()))
			dismissActivePage();
	}

	@Override
	protected void onPageDismissed(int pageIndex) {
		super.onPageDismissed(pageIndex);
		if (isLastPageIndex(pageIndex))
			getParentLockScreen().broadcastSignal(new LockScreenSignal.FirstUnlockTutorialStateChange(FirstUnlockTutorialState.DISMISSED));
	}

	@Override
	protected void onPageSetActive(int pageIndex) {
		super.onPageSetActive(pageIndex);
		// E.g. with three pages, pages 0 and 1 enable the blocker and page 2 disables it.
		if (isLastPageIndex(pageIndex)) {
			touchBlockerView.setEnabled(false);
			_Log.d("Touch blocker DISABLED.");
		} else {
			touchBlockerView.setEnabled(true);
			_Log.d("Touch blocker ENABLED.");
		}
	}

	@Override
	protected void onPageShown(int pageIndex) {
		super.onPageShown(pageIndex);
		if (isLastPageIndex(pageIndex))
			getParentLockScreen().broadcastSignal(new LockScreenSignal.FirstUnlockTutorialStateChange(FirstUnlockTutorialState.ACTIVE_PENDING_USER_INPUT));
		else
			getParentLockScreen().broadcastSignal(new LockScreenSignal.FirstUnlockTutorialStateChange(FirstUnlockTutorialState.ACTIVE));
	}
}
