/*
 * Drives the content ViewPager with fake drags when the overlay is set to edge-swipe scrolling.
 * Gesture callbacks turn finger movement into pixel deltas and buffer them. Each presentation
 * update pushes the buffer into the pager, but only while a fake drag is active. When the gesture
 * ends, the scroller either coasts over the rest of the page at a speed eased toward a target, or
 * ends the drag and animates back to the start page. A finished coast works out the landing page
 * and applies it later through a posted UI-handler message that wraps a
 * ScrollerDelayedPositionAction.
 */
package com.misarel.lockscreen.core.content.viewing;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.lockscreen.core.gestureUtil.TouchInfo;
import com.misarel.lockscreen.core.instance.LockScreenContentPagerLayout;
import com.misarel.lockscreen.core.instance.LockScreenGestureInterpreterComponent;
import com.misarel.lockscreen.core.instance.LockScreenGuiUpdateListener;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.mx.android.debugUtil.MxLogger;
import com.misarel.mx.android.uiUtil.ViewPagerScrollState;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.sdk.androidlib.unsorted.SdkLogChannel;

final class LockScreenViewPagerScroller extends LockScreenGestureInterpreterComponent implements LockScreenGuiUpdateListener
{
//########## CONSTANTS ##########//

	private static final boolean ENABLE_INFO_LOGGING = false;
	
	/**
	 * Speed in pixels per second, since coast velocity times dt in seconds gives the pixels
	 * dragged per frame. The per-frame target ranges from a quarter of this value (1875) to all of
	 * it (7500).
	 */
	private static final float TARGET_COAST_SPEED = 3000f * 2.5f;
	/**
	 * Blend weight for one 60 Hz frame. A longer frame raises it to the power of its frame count,
	 * so a dt of 1/30 s gives 0.25.
	 */
	private static final float TARGET_COAST_SPEED_LERP_PARAM = 0.5f;
	
	//########## SETTINGS & CONFIGURATION ##########//
	
	private static final TimeSpan MIN_PAGE_COAST_DURATION = TimeSpan.newSeconds( 0.1f );
	private static final TimeSpan MAX_PAGE_COAST_DURATION = TimeSpan.newSeconds( 0.25f );
	
//########## INSTANCE FIELDS ##########//
	
	private final LockScreenContentPagerLayout pagerLayout;
	private final ViewPager viewPager;
	
	/**
	 * True from gesture start until the first drag is applied. That first drag uses the gesture's
	 * total x movement instead of the step since the previous sample.
	 */
	private boolean isInitialFakeDragPending;
	/**
	 * Page index to apply once a coast ends. It is null when nothing is pending, and a reset
	 * clears it so that a late posted update does nothing.
	 */
	private Integer newPosition;
	
	/**
	 * Signed coast speed in pixels per second. Null means no coast is running, which is exactly
	 * what isCoasting checks.
	 */
	private Float currentCoastVelocity;
	/**
	 * Distance left when the coast began; it is set and cleared together with the velocity.
	 */
	private Float remainingCoastDist;
	/**
	 * Previous drag sample. It is used to measure each step and to replay the drag once the
	 * gesture is selected, and it is null outside a gesture.
	 */
	private TouchDragInfo lastTouchDragInfo;
	
	/**
	 * Pixels of drag waiting to reach the pager. They pile up while no fake drag is active and are
	 * pushed by the next presentation update that finds one.
	 */
	private float bufferedAmountOfFakeDrag;
	
	/**
	 * Page shown when the gesture began. It is the target when snapping back and the base for the
	 * landing page, and it returns to null after either.
	 */
	private Integer coastOriginPosition;
	
	/**
	 * Set when the coast runs against the direction of the drag, so it ends back on the start page.
	 */
	private boolean isCoastReturningToOrigin;
	
//########## INITIALIZATION ##########//
	
	@InvokeOnInit.Late  private static void onInit()
	{
		// At late init, creates one scroller for each overlay created with edge-swipe scrolling.
		// Overlays with other scroll modes get none.
		LockScreenOverlay.Created.addCallback(lsOverlay -> {
			if (lsOverlay.getConfig().getContentScrollMode() == LockScreenConfiguration.ScrollMode.EDGE_SWIPE)
			{
				new LockScreenViewPagerScroller(lsOverlay);
			}
		});
	}
	
	private LockScreenViewPagerScroller(LockScreenOverlay lsOverlay__)
	{
		super(lsOverlay__);
		
		_Log.setCustomChannel( SdkLogChannel.LOCK_SCREEN_USER_INPUT );
		
		this.pagerLayout = lsOverlay__.getLayout().getContentPagerLayout();
		this.viewPager = pagerLayout.tempWorkaround__getViewPager();
	}
	
//########## PUBLIC METHODS ##########//

	public void applyDelayedPosition()
	{
		applyNewPositionToPager();
	}
	
//########## PRIVATE METHODS ##########//
	
	private void applyNewPositionToPager()
	{
		// Jumps without animation. newPosition is unboxed here, so it must still be set when this
		// runs.
		viewPager.setCurrentItem(newPosition,false);
	}
	
	private float computeRemainingCoastDistAsPageWidthFrac()
	{
		// Divides by the pager width; for example, 270 px left on a 1080 px page gives 0.25.
		return (float) computeRemainingCoastDistInPixels() / pagerLayout.tempWorkaround__getViewPager().getWidth();
	}
	
	private int computeRemainingCoastDistInPixels()
	{
		if (!isCoasting()) return 0;
		
		// A positive velocity ends at offset 0, so the offset itself is what remains. Otherwise
		// the rest of the page remains; for example, a width of 1080 and an offset of 300 leave
		// 780.
		if ( currentCoastVelocity > 0f )
		{
			return pagerLayout.getLastKnownScrollPositionOffsetPixels();
		}
		else
		{
			return pagerLayout.tempWorkaround__getViewPager().getWidth() - pagerLayout.getLastKnownScrollPositionOffsetPixels();
		}
	}
	
	private void consumeBufferedFakeDragAmount()
	{
		// Without an active fake drag the buffer is kept rather than dropped, so movement made
		// before beginFakeDrag still reaches the pager later.
		if (!viewPager.isFakeDragging()) return;
		if (bufferedAmountOfFakeDrag == 0f) return;

		viewPager.fakeDragBy( bufferedAmountOfFakeDrag );
		bufferedAmountOfFakeDrag = 0f;
	}
	
	private void runDelayedPositionUpdate()
	{
		// Nothing to apply when there's no pending position
		if (newPosition == null) return;

		// newPosition is cleared only after this call returns, and applyNewPositionToPager unboxes
		// it.
		MxLogger.doWithMainThreadIndent( LockScreenViewPagerScroller.class, "Delayed runnable", new ScrollerDelayedPositionAction( this ) );
        
		newPosition = null;
	}
	
	private boolean isCoasting()
	{
		return currentCoastVelocity != null;
	}
	
	@Override
	public boolean isGestureEnabled()
	{
		// Disabled while the first-unlock tutorial is active. Otherwise it is enabled only in the
		// idle and content-scroll-animation stages.
		if (getParentLockScreen().getCurrentFirstUnlockTutorialState().impliesIsActive()) return false;
		
		switch (getParentLockScreen().getCurrentUiStage())
		{
			case IDLE: case DURING_CONTENT_SCROLL_ANIM: return true;
			
			default: return false;
		}
	}
	
	private void executeViewPagerFakeDrag(float xOffset)
	{
		executeViewPagerFakeDrag( xOffset, null );
	}
	
	private void executeViewPagerFakeDrag(float xOffset__, @Nullable Object dbgTag)
	{
		// Buffered; applied to the pager on the next presentation update
		bufferedAmountOfFakeDrag += xOffset__;
	}
	
	private void handleFakeDragEnd()
	{
		// The buffer is zeroed before the drag ends so leftover movement is not applied to a later
		// fake drag.
		bufferedAmountOfFakeDrag = 0f;
		
		viewPager.endFakeDrag();
	}
	
	private void handleScrollPosUpdate(TouchDragInfo touchDragInfo, View eventView, boolean isActionUpEvent)
	{
		if (isInitialFakeDragPending)
		{
			// First drag of the gesture covers everything moved so far
			isInitialFakeDragPending = false;
			executeViewPagerFakeDrag( touchDragInfo.getNettoDeltaX() );
		}
		else
		{
			// Later samples move by the raw x difference from the stored previous sample, so
			// lastTouchDragInfo must be set by this point.
			executeViewPagerFakeDrag( touchDragInfo.getLastTouch().getRawPosX() - lastTouchDragInfo.getLastTouch().getRawPosX() );
		}
	}
	
	@Override
	public void onGestureCompleted(View eventView, TouchDragInfo touchDragInfo)
	{
		_Log.i("Netto gesture speed (along x-axis): " + (Math.round( touchDragInfo.getNettoSpeedX() / LockScreenAppEnvOps.cmToPx( 1.0f) )) + " cm/sec");
		_Log.i("Current gesture speed (along x-axis): " + (Math.round( touchDragInfo.getLastSpeedX() / LockScreenAppEnvOps.cmToPx( 1.0f) )) + " cm/sec");
		
		_Log.i( "lastKnownScrollPositionOffsetPixels: " + pagerLayout.getLastKnownScrollPositionOffsetPixels() );
		
		// Same remaining-distance rule as computeRemainingCoastDistInPixels, but keyed on the
		// finger's last x velocity.
		float remainingDist = touchDragInfo.getLastVelocityX() > 0f
				? pagerLayout.getLastKnownScrollPositionOffsetPixels()
				: pagerLayout.tempWorkaround__getViewPager().getWidth() - pagerLayout.getLastKnownScrollPositionOffsetPixels();
		
		// Seconds left at the faster of the overall and last speeds. A zero speed gives Infinity,
		// or NaN when the distance is also zero, and both make willCoastToNextPage false.
		float remainingDuration = remainingDist / Math.max( touchDragInfo.getNettoSpeedX(), touchDragInfo.getLastSpeedX() );
		
		boolean willCoastToNextPage = remainingDuration <= 0.5f;
		
		_Log.i( "lastKnownScrollPositionOffsetPixels: " + pagerLayout.getLastKnownScrollPositionOffsetPixels()
				+ "; remainingDist: " + remainingDist
				+ "; remainingDuration: " + TimeSpan.newSeconds( remainingDuration ).toAutoSelectedUnitString()
				+ "; willCoastToNextPage: " + willCoastToNextPage );
		
		// Applies the final sample as one more buffered drag step.
		handleScrollPosUpdate( touchDragInfo, eventView, true );
	}
	
	@Override
	protected boolean isValidGestureTouchInputStart(View container, TouchInfo touchInfo)
	{
		// Touches are accepted only while the pager's last reported scroll state is idle, so a
		// pager that is settling or coasting is not grabbed.
		return pagerLayout.getLastKnownScrollState() == ViewPagerScrollState.IDLE;
	}
	
	@Override
	protected boolean isValidGestureTouchInputProgress(View container, TouchDragInfo touchDragInfo)
	{
		return true;
	}
	
	@Override
	protected boolean isValidGestureTouchInputEnd(View container, TouchDragInfo touchDragInfo)
	{
		return true;
	}
	
	@Override
	public String getGestureLabel()
	{
		return "CONTENT_NAV_SWIPE" + "";
	}
	
	@Override
	public int getGesturePriorityLevel()
	{
		return 0;
	}
	
	@Override
	public boolean disqualifiesRemainingGesturesIfHasHighestPriority()
	{
		return false;
	}

	@Override
	public void onGestureStart(View container_, TouchInfo touchInfo_, boolean wasAmbiguousStartPreviously)
	{
		// We do this as we can't start fakeDrag immediately, only the first time we do gesture UI updates
		isInitialFakeDragPending = true;
		
		// Position the coast is measured from
		coastOriginPosition = viewPager.getCurrentItem();
	}
	
	@Override
	public void onGestureUpdate(View container, TouchDragInfo lstd, boolean wasAmbiguousStartPreviously)
	{
		// After an ambiguous start no drag is applied here, but the sample is still stored so
		// onGestureSelected can replay it.
		if (!wasAmbiguousStartPreviously)
		{
			handleScrollPosUpdate( lstd, container, false );
		}
		
		lastTouchDragInfo = lstd;
	}
	
	@Override
	public void onGestureSelected(View eventView)
	{
		// Starting the fake drag is what lets consumeBufferedFakeDragAmount pass movement to the
		// pager.
		viewPager.beginFakeDrag();
		
		TouchDragInfo lastTouchDragInfo = this.lastTouchDragInfo;
		if (lastTouchDragInfo != null)
		{
			// Replays the stored sample. If the initial drag is still pending, this buffers all
			// the movement made so far.
			handleScrollPosUpdate( lastTouchDragInfo, eventView, false );
		}
	}
	
	@Override
	public void onGestureDisqualified(View eventView)
	{
		_Log.i("onGestureDisqualified()");
	}
	
	@Override
	public void onPostGestureCleanup(boolean wasAborted)
	{
		if (lastTouchDragInfo != null && viewPager.isFakeDragging())
		{
			float remainingDist = lastTouchDragInfo.getLastVelocityX() > 0f
					? pagerLayout.getLastKnownScrollPositionOffsetPixels()
					: pagerLayout.tempWorkaround__getViewPager().getWidth() - pagerLayout.getLastKnownScrollPositionOffsetPixels();
			
			// Both terms of the sum are the same velocity, so the first operand is its absolute
			// value. The coast starts at whichever of that and the last speed is larger.
			float coastSpeed = Math.max(
					Math.abs( lastTouchDragInfo.getLastVelocityX() + lastTouchDragInfo.getLastVelocityX() ) * 0.5f,
					lastTouchDragInfo.getLastSpeedX() );
			
			// Only coast on when the rest of the page can be covered within a second
			if (remainingDist / coastSpeed <= 1.0f)
			{
				// The speed takes the sign of the last velocity. For example, 780 px left at 1500
				// px/s needs 0.52 s, so for a leftward finger a coast starts with velocity -1500.
				currentCoastVelocity = coastSpeed * Math.signum( lastTouchDragInfo.getLastVelocityX() );
				remainingCoastDist = remainingDist;
				// True when the net drag and the final movement point in opposite directions, for
				// example a net +400 px with a last velocity of -900 px/s.
				isCoastReturningToOrigin = lastTouchDragInfo.getNettoDeltaX() * lastTouchDragInfo.getLastVelocityX() < 0f;
			}
		}
		
		isInitialFakeDragPending = false;
		lastTouchDragInfo = null;
		
		// Not coasting: snap back to where the gesture started
		if (!isCoasting() && viewPager.isFakeDragging())
		{
			handleFakeDragEnd();
			// Animated snap back. coastOriginPosition is unboxed here, so onGestureStart must have
			// set it.
			viewPager.setCurrentItem( coastOriginPosition, true );
			coastOriginPosition = null;
		}
	}
	
	//########## DISPATCHER MEMBERS ##########//
	
	@Override
	public void onLockScreenReset(boolean animate)
	{
		// Dropping the pending page makes any already-posted runDelayedPositionUpdate return
		// early.
		newPosition = null;
	}
	
	///////////////
	// On-Update
	///////////////
	
	@Override
	public void onLockScreenPresentationUpdate(double dt, long frameUpdateNumber)
	{
		LockScreenGuiUpdateListener.super.onLockScreenPresentationUpdate(dt, frameUpdateNumber);
		
		if (isCoasting())
		{
			float remainingCoastDistAsPageWidthFrac = computeRemainingCoastDistAsPageWidthFrac();
			
			// Cubic ease-out of the remaining distance
			float coastSpeedAdj = 1f - fp.pow(1f - remainingCoastDistAsPageWidthFrac, 3f);
			// For example, a fraction of 0.5 gives an adjustment of 0.875 and a target of 7500 ×
			// 0.90625 ≈ 6797 px/s, while a fraction of 0 gives 1875. The target speed therefore
			// drops as the coast nears its end.
			float weightedTargetCoastSpeed = TARGET_COAST_SPEED * (0.25f + (coastSpeedAdj * 0.75f)); // Factor ranges over [0.25, 1.0]
	
			// Only the magnitude is blended toward the target, and the sign of the coast is kept.
			// The weight's exponent is dt counted in 60 Hz frames.
			currentCoastVelocity = Math.signum( currentCoastVelocity ) * fp.lerp(
					weightedTargetCoastSpeed,
					Math.abs( currentCoastVelocity ),
					fp.pow(TARGET_COAST_SPEED_LERP_PARAM, (float) dt / (1f/60) ) / 1.0f );
	
			_Log.d( "currentCoastVelocity: " + currentCoastVelocity );
			_Log.d( "weightedTargetCoastSpeed: " + weightedTargetCoastSpeed );
			_Log.d( "weightedTargetCoastSpeed: " + weightedTargetCoastSpeed );
			
			// Pixels to drag this frame; for example, -1500 px/s over 1/60 s gives -25 px.
			float fakeDragDelta = currentCoastVelocity * (float) dt;
			
			Math.abs( fakeDragDelta );
			
			bufferedAmountOfFakeDrag += fakeDragDelta;
		}
		
		// Runs on every update, coasting or not, so movement buffered by the touch callbacks also
		// reaches the pager here.
		consumeBufferedFakeDragAmount();
		
		if (isCoasting())
		{
			_Log.d("pagerLayout.getLastKnownScrollPositionOffsetPixels(): " + pagerLayout.getLastKnownScrollPositionOffsetPixels());
		}
		
		// An offset of 0 means the pager sits exactly on a page. When there is no coast, this
		// check is skipped.
		if (isCoasting() && pagerLayout.getLastKnownScrollPositionOffsetPixels() == 0 )
		{
			handleFakeDragEnd();
			
			// A positive velocity moves back one page and a negative one moves forward one page,
			// unless the coast returns to the start page.
			newPosition = isCoastReturningToOrigin ? coastOriginPosition : coastOriginPosition - fp.sign( currentCoastVelocity );
			_Log.d("position: " + coastOriginPosition + " --> " + newPosition);
			currentCoastVelocity = null;
			remainingCoastDist = null;
			coastOriginPosition = null;
			
			// Posted to the UI handler, so the page change runs after this update returns rather
			// than during it.
			LockScreenAppEnv.get().UiHandler.post (() -> {
				runDelayedPositionUpdate();
			});
		}
	}
	
	@Override
	public void onLockScreenPresentationUpdate(double dt)
	{
		LockScreenGuiUpdateListener.super.onLockScreenPresentationUpdate(dt);
	}
	
	@Override
	public void onLockScreenRenderUpdate(double dt)
	{
		LockScreenGuiUpdateListener.super.onLockScreenRenderUpdate(dt);
	}
	
	@Override
	public void onLockScreenRenderUpdate(double dt, long frameUpdateNumber_lockScreenClock)
	{
		LockScreenGuiUpdateListener.super.onLockScreenRenderUpdate(dt, frameUpdateNumber_lockScreenClock);
	}
	
}
