/*
 * Base for lock screen tutorials that present a config's pages one at a time, as custom dialog
 * wrappers or snackbars, inside a layout supplied by the subclass. The constructor has the
 * subclass inflate its views and attaches the root layout to the overlay. It then builds one
 * dialog per page in config order and wires each dialog's shown, dismissed and hidden events.
 * showPage marks a page active and shows it. Dismissing the active page clears the active index,
 * calls onPageDismissed and shows the next page, so pages advance in order until the last.
 */
package com.misarel.lockscreen.core.tutorials;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;

import com.misarel.lockscreen.api.LockScreenTutorialPageLayout;
import com.misarel.lockscreen.api.TutorialConfig;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.LockScreenComponentEntity;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.uiUtil.ActivitylessSnackbarOps;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.uiUtil.activityless.ActivitylessDialogWrapper;
import com.misarel.mx.android.uiUtil.activityless.ActivitylessSnackbar;
import com.misarel.mx.android.uiUtil.dialogs.IDialog;
import com.misarel.mx.java.ObjectOps;

import java.util.ArrayList;

@SuppressWarnings({"WeakerAccess", "RedundantSuppression", "unused"})
abstract class TutorialManager<TConfig extends TutorialConfig<TConfig>> extends LockScreenComponentEntity {

	private final TConfig config;
	// Holds one dialog per page, added in config order, so the list index equals the page index;
	// the constructor relies on this when it calls dialogList.get(i) right after adding.
	private final ArrayList<ActivitylessDialogWrapper> dialogList = new ArrayList<>();
	private final ViewGroup rootDestLayout;
	private final Context context;
	private final LockScreenOverlay lockScreenOverlay;
	// Index of the page most recently set active, or null once that page is dismissed and until
	// the next one is shown.
	private Integer activeDialogIndex;

	protected TutorialManager(TConfig config, LockScreenOverlay lockScreenOverlay) {
		super(lockScreenOverlay);
		context = lockScreenOverlay.getContext();
		this.config = config;
		this.lockScreenOverlay = lockScreenOverlay;
		rootDestLayout = lockScreenOverlay.findViewById(R.id.tutorialOverlayDest);

		// This runs inside the base constructor, before the subclass constructor body, so
		// subclasses must create the root and page layouts here for the next lines to use them.
		initialize();

		rootDestLayout.addView(getRootLayout());

		for (int i = 0; i < config.getPageCount(); i++) {
			TutorialConfig.PageSpecs pageSpecs = config.getPageSpecsAtIndex(i);
			ObjectOps.switchOnClass(pageSpecs)
				.handleCase(TutorialConfig.SnackbarPageSpecs.class, this::addSnackbarPage)
				.handleCase(TutorialConfig.CustomPageSpecs.class, this::addCustomPage)
				.throwIfNone();

			{  // ...Special tutorial cases
				// The last page lets touches through.
				if (isLastPageIndex(i)) {
					dialogList.get(i).blockTouches(false);
				}
			}
			{  // ...Listener
				if (pageSpecs.getPageListener() != null) {
					dialogList.get(i).getOnShownEvent().addCallback(__ -> {
						pageSpecs.getPageListener().onPageShown();
					});

					dialogList.get(i).getOnDismissedEvent().addCallback(new PageDismissedListenerAction(pageSpecs));
				}

				final int index = i;
				// Every page gets these callbacks: its shown event reaches onPageShown, its
				// dismissed event reaches dismissPageAt through PageDismissalAction, and its
				// hidden event goes to TutorialIndexAction.
				dialogList.get(i).getOnShownEvent().addCallback(dialog -> notifyPageShown(index, dialog));
				dialogList.get(i).getOnDismissedEvent().addCallback(new PageDismissalAction(this, index));
				dialogList.get(i).BecameHidden.addCallback(new TutorialIndexAction(this, index));
			}
		}
	}

	private void handlePageDismissal(int pageIndex) {
		// Dismissals of any page other than the active one are ignored, so a repeated dismissal
		// does not advance twice. E.g. with 3 pages, dismissing active page 1 clears the index,
		// calls onPageDismissed(1) and shows page 2; dismissing page 2 shows nothing further.
		if (!ObjectOps.genericEquals(activeDialogIndex, pageIndex)) return;
		activeDialogIndex = null;
		onPageDismissed(pageIndex);
		if (!isLastPageIndex(pageIndex))
			showPage(pageIndex + 1);
	}

	private void requestPageDismissal(final int pageIndex) { handlePageDismissal(pageIndex); }

	private void addCustomPage(TutorialConfig.CustomPageSpecs pageSpecs) {
		LockScreenTutorialPageLayout layout = ContextOps.inflateFrom(context, pageSpecs.getLayoutResId());
		ActivitylessDialogWrapper wrapper = new CustomTutorialPageWrapper(getPageDestLayout(), layout);
		// The proceed button is enabled only while the page is shown, so it cannot dismiss the
		// page early. Clicking it dismisses the wrapper, whose dismissed event then reaches
		// dismissPageAt.
		if (layout.getProceedButton() != null) {
			layout.getProceedButton().setOnClickListener(__ -> wrapper.dismiss());
			layout.getProceedButton().setEnabled(false);
			wrapper.getOnShownEvent().addCallback(__ -> {
				layout.getProceedButton().setEnabled(true);
			});
			wrapper.getOnDismissedEvent().addCallback(new ProceedButtonDisableAction(layout));
		}
		dialogList.add(wrapper);
	}

	private void addSnackbarPage(TutorialConfig.SnackbarPageSpecs pageSpecs) {
		ActivitylessSnackbar snackbar = new ActivitylessSnackbarOps.ActivitylessSnackbarBuilder()
			.setRootLayout(getPageDestLayout())
			.overrideHeight(pageSpecs.getCustomHeight())
			.setDrawableRightOfText(pageSpecs.getRightSideIconResId())
			.setDrawableBelowText(pageSpecs.getBottomSideIconResId())
			.instantiate();
		snackbar.setMessage(pageSpecs.getBodyText(context));
		// The snackbar action is enabled only between the snackbar's shown and dismissed events.
		snackbar.setActionEnabled(false);

		if (pageSpecs.getButtonText(context) != null)
			snackbar.setAction(pageSpecs.getButtonText(context), new SnackbarDismissAction(snackbar));

		snackbar.getOnShownEvent().addCallback(x -> snackbar.setActionEnabled(true));
		snackbar.getOnDismissedEvent().addCallback(() -> snackbar.setActionEnabled(false));

		dialogList.add(snackbar);
	}

	private void notifyPageHidden(final int pageIndex) { onPageHidden(pageIndex); }

	private void notifyPageShown(final int pageIndex, IDialog dialog) { onPageShown(pageIndex); }

	private boolean setActiveDialogIndex(int pageIndex) {
		// Returns false when the page is already active, so showPage neither calls show() again
		// nor re-fires onPageSetActive.
		if (ObjectOps.genericEquals(activeDialogIndex, pageIndex)) return false;
		activeDialogIndex = pageIndex;
		onPageSetActive(activeDialogIndex);
		return true;
	}

	/** Handles the dismissal of the page at the specified index and moves on to the next page. */
	public void dismissPageAt(int pageIndex) {
		requestPageDismissal(pageIndex);
	}

	public void notifyPageHiddenAt(int pageIndex) {
		notifyPageHidden(pageIndex);
	}

	protected abstract void initialize();

	@Override
	protected void onDestroyEnded() {
		super.onDestroyEnded();
		rootDestLayout.removeView(getRootLayout());
	}

	@CallSuper
	protected void onPageDismissed(int pageIndex) { }

	@CallSuper
	protected void onPageHidden(int pageIndex) { }

	@CallSuper
	protected void onPageSetActive(int pageIndex) { }

	@CallSuper
	protected void onPageShown(int pageIndex) { }

	protected final void dismissActivePage() {
		// Requires an active page: a null activeDialogIndex cannot be unboxed, so callers check
		// getActivePageIndex() first.
		dialogList.get(activeDialogIndex).dismiss();
	}

	protected final Integer getActivePageIndex() {return activeDialogIndex;}

	protected final TConfig getConfig() {
		return config;
	}

	protected abstract FrameLayout getPageDestLayout();
	protected abstract View getRootLayout();

	protected final LockScreenOverlay getLockScreenOverlay() {return lockScreenOverlay;}

	protected final boolean isLastPageIndex(int pageIndex) {
		// Last page index is always the page count -1.
		return pageIndex == config.getPageCount() - 1;
	}

	protected final boolean isPageBeingShown(int pageIndex) {
		return dialogList.get(pageIndex).isBeingShown();
	}

	protected final void showPage(int pageIndex) {
		if (!setActiveDialogIndex(pageIndex)) return;

		dialogList.get(pageIndex).show();
	}
}
