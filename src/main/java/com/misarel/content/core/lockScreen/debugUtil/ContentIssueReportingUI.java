/*
 * A debug gesture component for the lock screen. It is active only when a configuration property
 * enables it, and then one instance is built for each created ad layout environment. A drag that
 * starts in the top-left corner and is released near the right edge, staying inside the top strip,
 * opens a developer dialog for multi-size banner ads. The dialog's buttons either report a tester
 * issue scenario, or log the ad's placement view hierarchy, its WebView state or its focus state.
 * Each button wraps a small Action object that calls back into this class's public methods. The
 * button also dismisses the dialog.
 */
package com.misarel.content.core.lockScreen.debugUtil;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.misarel.content.core.schedules.adStreams.AdRecord;
import com.misarel.content.core.schedules.adStreams.addapptr.AddapptrMultiSizeBannerAd;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.apmDebugging.ApmSpanMarkBroadcastSignal;
import com.misarel.lockscreen.core.configs.LockScreenDebugProperties;
import com.misarel.lockscreen.core.content.layout.LockScreenAdLayoutEnvironment;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.lockscreen.core.gestureUtil.TouchInfo;
import com.misarel.lockscreen.core.instance.LockScreenGestureInterpreterComponent;
import com.misarel.lockscreen.core.processPersistence.LockScreenModule;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.uiUtil.dialogs.IDialog;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.apm.Tag;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.androidlib.DimensValue;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.events.SdkDebugEvents;

import java.util.LinkedList;

final class ContentIssueReportingUI extends LockScreenGestureInterpreterComponent {
	
	/**
	 * Width of the corner zones: a drag must start within this distance of the left edge and end
	 * within it of the owner view's right edge.
	 */
	private static final DimensValue ACTIVATION_GESTURE_RECT_WIDTH = DimensValue.dp(96.0F);
	/**
	 * Height of the top strip that the whole drag must stay inside. For example, at a density of 2
	 * this is 384 px, and at 96 dp the corner width is 192 px.
	 */
	private static final DimensValue ACTIVATION_GESTURE_AREA_HEIGHT = DimensValue.dp(192.0F);
	
	
	private final LockScreenAdLayoutEnvironment adLayoutEnv;
	
	private ContentIssueReportingUI(LockScreenAdLayoutEnvironment inContext) {
		super(inContext.getLockScreenOverlay());
		
		// Kept so the dialogs, the report tags and the view-id lookup all use the environment this
		// instance was built for.
		this.adLayoutEnv = inContext;
	}
	
	private void reportTesterFeedback(IssueScenario errorCase, AddapptrMultiSizeBannerAd msbAdInstance) {
		
		// The active content is cast to AdRecord when the report is made, so it must be an
		// AdRecord at that moment. The ad_type tag comes from the current active content, while
		// the ad_id tag comes from the banner that was captured when the dialog opened.
		SdkDebugEvents.AD_INFO.log(
				AdRecord.AD_TESTER_FEEDBACK,
				"Tester reports: " + errorCase.label,
				new Tag("ad_type", ((AdRecord) this.adLayoutEnv.getActiveContent()).getAdType()),
				new Tag("ad_id", msbAdInstance.debugOnly_getPlacementLayoutAdClassName()));
		
		// Besides the debug event, the same scenario is sent over IPC as a message event and
		// broadcast as an APM span mark. Each scenario therefore appears in three places.
		LockScreenModule.getMisarelIpcDispatcher().dispatchMessageEvent(
				new IssueReportMessageInitializer(errorCase));
		
		LockScreenAppEnv.get().CommonEventBus.invokeImplicit(
				new ApmSpanMarkBroadcastSignal("Tester reports: " + errorCase.name()));
	}
	
	
	private void logViewHierarchy(View currentView) {
		
		// One "  > " prefix is written per entry beyond the first. A list of three entries
		// therefore gives two prefixes, which shows the view's depth.
		final LinkedList<View> hierarchy = ViewOps.compileHierarchy(currentView);
		final StringBuilder logBuilder = new StringBuilder();
		
		for (int level = 0; level < hierarchy.size() - 1; level++)
			logBuilder.append("  > ");
		
		logBuilder.append(currentView.getClass().getCanonicalName());
		// Each superclass, from the direct parent up toward the root, is appended as an " extends"
		// clause after the view's own class name.
		for (Class<?> superClass : ClassOps.compileHierarchyTowardsRoot(currentView.getClass().getSuperclass()))
			logBuilder.append(" extends ").append(ClassOps.composeDisplayNameFor(superClass));
		final String objectIdString = ContextOps.getShortenedResourceNameNullableFrom(this.adLayoutEnv.getContext(), currentView.getId());
		
		// The quoted id name is only added when a resource name can be resolved for the view's id.
		if (objectIdString != null)
			logBuilder.append(" \"").append(objectIdString).append("\"");
		
		Logger.DIRECT.i(ContentIssueReportingUI.class, logBuilder);
	}
	
	private void logPlacementLayoutHierarchy(AddapptrMultiSizeBannerAd msbAdInstance) {
		// Logs one line for every view in the placement layout's subtree, each indented by its
		// depth.
		ViewOps.traverseHierarchyRecursive(
				msbAdInstance.getPlacementLayout(),
				this::logViewHierarchy);
	}
	
	
	private void logWebViewInfo(View currentView) {
		// Views that are not WebViews are skipped, so a scan only logs WebViews.
		WebView targetView = ClassOps.tryCastTo(WebView.class, currentView);
		
		if (targetView != null)
			Logger.DIRECT.i(ContentIssueReportingUI.class, StringOps.formatCSharpStyle(
					"[Progress: {0}; Scale: <{1}:{2}>; Content height: {3}] {4} ({5})",
					targetView.getProgress(),
					targetView.getScaleX(),
					targetView.getScaleY(),
					targetView.getContentHeight(),
					targetView.getUrl(),
					targetView.getOriginalUrl()));
	}
	
	private void scanPlacementWebViews(AddapptrMultiSizeBannerAd msbAdInstance) {
		ViewOps.traverseHierarchyRecursive(
				msbAdInstance.getPlacementLayout(),
				this::logWebViewInfo);
	}
	
	
	private void logFocusState(AddapptrMultiSizeBannerAd msbAdInstance) {
		
		// hasFocus is read before requestFocus. The log therefore shows the state before the
		// request and whether the request took focus. The request itself changes focus as a side
		// effect.
		final boolean hasFocus = msbAdInstance.getPlacementLayout().hasFocus();
		final boolean obtainedFocus = msbAdInstance.getPlacementLayout().requestFocus();
		
		Logger.DIRECT.i(ContentIssueReportingUI.class, "hasFocus: " + hasFocus + " -- obtainedFocus: " + obtainedFocus);
	}
	
	
	@SuppressWarnings("unused")
	@InvokeOnInit.Late
	private static void onInit() {
		
		// Unless the debug property is set, no environment gets this component.
		if (!MisarelSdkDefaults.getConfiguration().getProperty(LockScreenDebugProperties.ENABLE_CONTENT_ISSUE_REPORTING_UI))
			return;
		
		// Each Created callback builds a new instance for that environment. The instance is not
		// stored here.
		final Action1<LockScreenAdLayoutEnvironment> createAdLayoutEnvironmentHandler =
				ContentIssueReportingUI::new;
		
		LockScreenAdLayoutEnvironment.Created.addCallback(createAdLayoutEnvironmentHandler);
	}
	
	
	private View buildFeedbackView( final AddapptrMultiSizeBannerAd msbAdInstance,
	                                final Context context,
	                                final IDialog dialogInterface ) {
		
		final LinearLayout feedbackLayout = new LinearLayout(context);
		feedbackLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Each button runs its action and then dismisses the dialog. Buttons fill the width (-1)
		// and wrap their height (-2).
		final Action2<String, Action> addButtonAction = (buttonLabel, buttonAction) -> {
			
			final Button addedButton = new Button(context);
			addedButton.setText(buttonLabel);
			addedButton.setOnClickListener((clickedButton) -> {buttonAction.invoke(); dialogInterface.dismiss();} );
			
			feedbackLayout.addView(addedButton, -1, -2);
		};
		
		// Scenario buttons follow enum declaration order and come before the three diagnostic
		// buttons.
		for (IssueScenario scenarioReport : IssueScenario.values())
			addButtonAction.invoke(scenarioReport.label, new ReportScenarioAction(this, scenarioReport, msbAdInstance));
		
		addButtonAction.invoke("Log ad-view hierarchy info", new LogAdHierarchyAction(this, msbAdInstance));
		addButtonAction.invoke("Scan ad-view for WebView URLs", new ScanAdWebViewsAction(this, msbAdInstance));
		addButtonAction.invoke("Force focus on banner layout", new ForceAdFocusAction(this, msbAdInstance));
			
		return feedbackLayout;
	}
	
	
	@Override
	protected boolean isValidGestureTouchInputEnd(View invokerView, TouchDragInfo dragInfo) {
		// The end of a drag is checked with the same vertical rule as its progress. The horizontal
		// target is checked in onGestureCompleted.
		return isValidGestureTouchInputProgress(invokerView, dragInfo);
	}
	
	@Override
	protected boolean isValidGestureTouchInputProgress(View invokerView, TouchDragInfo dragInfo) {
		
		final Context context = this.getParentLockScreen().getContext();
		// A drag stays valid only while its last touch is inside the top strip. At 192 dp and a
		// density of 2, Y = 384 px is accepted and 385 px is rejected.
		if (dragInfo.getLastTouch().getRawPosY() <= ACTIVATION_GESTURE_AREA_HEIGHT.toPx(context))
			return true;
		else
			return false;
	}
	
	@Override
	protected boolean isValidGestureTouchInputStart(View eventView, TouchInfo touchEvent) {
		
		final Context context = this.getParentLockScreen().getContext();
		
		// The start must be in the top-left corner: both coordinates must be at most the zone
		// limits. At a density of 2, (100, 200) passes and (200, 200) fails because 200 > 192 px.
		if (touchEvent.getRawPosX() > ACTIVATION_GESTURE_RECT_WIDTH.toPx(context))
			return false;
		if (touchEvent.getRawPosY() > ACTIVATION_GESTURE_AREA_HEIGHT.toPx(context))
			return false;
		
		return true;
	}
	
	@Override
	public boolean disqualifiesRemainingGesturesIfHasHighestPriority() {
		// Returning false lets other gestures stay eligible even when this one has the highest
		// priority.
		return false;
	}
	
	@Override
	public int getGesturePriorityLevel() {
		
		return 3;
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public void onGestureCompleted(View ownerView, TouchDragInfo dragInfo) {
		
		final Context context = this.getParentLockScreen().getContext();
		
		// The release point must lie within 96 dp of the owner view's right edge and inside the
		// top strip. Otherwise nothing is shown.
		if (dragInfo.getLastTouch().getRawPosX() < ownerView.getRight() - ACTIVATION_GESTURE_RECT_WIDTH.toPx(context))
			return;
		if (dragInfo.getLastTouch().getRawPosY() > ACTIVATION_GESTURE_AREA_HEIGHT.toPx(context))
			return;
		
		// instanceof is false for null, so missing content gets the same dialog as other ad types.
		// That dialog offers only a Back button.
		if (!(this.adLayoutEnv.getActiveContent() instanceof AddapptrMultiSizeBannerAd) ) {
			
			this.adLayoutEnv.createNewDialogBuilder()
					.setTitleText("Developer content feedback unavailable for this ad-type.")
					.setCancelable(false)
					.setNeutralButtonSpecs("Back", IDialog::dismiss)
					.show();
			
			return;
		}
		final AddapptrMultiSizeBannerAd msbAdInstance = // - NOTE: Cast allowed, as the mechanism is specific to MSB ads
				(AddapptrMultiSizeBannerAd)this.adLayoutEnv.getActiveContent();
		
		
		this.adLayoutEnv.createNewDialogBuilder()
				.setTitleText("Banner-layout ad class: " + msbAdInstance.debugOnly_getPlacementLayoutAdClassName()
						+ " (load context: " + msbAdInstance.debugOnly_getLoadContextActivityClassInfo() + ")")
				.setBodyViewInstantiationFunc((inContext, dialogInterface) -> buildFeedbackView(msbAdInstance, inContext, dialogInterface))
				.setCancelable(false)
				.setNeutralButtonSpecs("Cancel", IDialog::dismiss)
				.show();
	}
	
	
	@Override
	public String getGestureLabel() {
		
		return "ContentIssueReportingUI.ActivationGesture";
	}
	
	
	/**
	 * These public entry points are called by the Action classes behind the dialog buttons.
	 */
	public void logAdHierarchy(AddapptrMultiSizeBannerAd msbAdInstance) {
		logPlacementLayoutHierarchy(msbAdInstance);
	}
	
	public void scanAdWebViews(AddapptrMultiSizeBannerAd msbAdInstance) {
		scanPlacementWebViews(msbAdInstance);
	}
	
	public void checkAdFocus(AddapptrMultiSizeBannerAd msbAdInstance) {
		logFocusState(msbAdInstance);
	}
	
	
	public void reportScenario( IssueScenario scenario,
	                            AddapptrMultiSizeBannerAd msbAdInstance ) {
		
		reportTesterFeedback(scenario, msbAdInstance);
	}
	
	
	// region - {*.Nested} - //
	
	/* package */ enum IssueScenario {
	
		/**
		 * Each label is used as the button text and in the reported messages, while name() is used
		 * in the APM span mark.
		 */
		AD_NOT_LOADED_WITH_CORRECT_BLURRED_BG("Not loaded, but correct BG"),
		AD_NOT_LOADED_WITH_DEFAULT_BLURRED_BG("Not loaded, and default BG"),
	
		;
		
		
		// - Ctor - //
		
		public final String label;
		
		
		IssueScenario(String inLabel) {
			
			this.label = inLabel;
		}
	}
		
	// endregion - {*.Nested (End)} - //
}
