/*
 * Detects an exit tap on the ad's CTA view. While a tap-to-exit scenario is active, a touch
 * listener records the DOWN time and raw screen position and keeps the latest position from MOVE
 * and UP. On UP it invokes the success action if the gesture was short and barely moved. Tracked
 * data is cleared after each UP, on CANCEL, and when the scenario ends or the layout resets; those
 * last two also detach the listener.
 */
package com.misarel.content.core.schedules.adStreams.misarel;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.content.interaction.tapToExit.TapToExitCtaWidgetAdapter;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.mx.android.MotionEventOps;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.mx.java.vecMathUtil.Vector2fOps;
import javax.vecmath.Vector2f;
import com.misarel.sdk.androidlib.DimensValue;

public final class MisarelAdCtaWidgetAdapter
extends TapToExitCtaWidgetAdapter<
          IMisarelAd
        ,View
        ,MisarelAdCtaWidgetAdapter
        >
{
	/**
	 Longest touch duration that still counts as an exit tap.
	 */
	private static final TimeSpan MAX_VALID_EXIT_TAP_DURATION=TimeSpan.newSeconds(1f/6f);
	
	/**
	 Farthest drag distance that still counts as an exit tap.
	 */
	private static final DimensValue MAX_VALID_EXIT_TAP_DRAG_DIST=DimensValue.mm(5);
	
	/**
	 * Null means no DOWN has been seen in the current gesture, and UP checks this before judging.
	 */
	private Long tTouchActionDown;
	/**
	 * Holds the time of the latest MOVE or UP; when the UP check runs, it is the UP time.
	 */
	private Long tTouchActionMove;
	
	/** All 'non-move' vector-positions here are relative to <b>SCREEN ORIGIN</b>. */
	private Vector2f touchActionDownPos;
	
	/** All 'non-move' vector-positions here are relative to <b>SCREEN ORIGIN</b>. */
	private Vector2f touchActionMovePos;
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void onTapToExitScenarioTerminated()
	{
		this.getCtaViewLayout().setOnTouchListener(null);
		this.clearOngoingTouchData();
	}
	
	/** Discards the tracked touch-gesture data. */
	private void clearOngoingTouchData()
	{
		this.tTouchActionDown=null;
		this.touchActionDownPos=null;
		this.touchActionMovePos=null;
	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void onResetLayout(final @Nullable IMisarelAd formerlyFeaturedAd)
	{
		this.getCtaViewLayout().setOnTouchListener(null);
		this.clearOngoingTouchData();
	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void onSetupTapToExitScenario(final IMisarelAd featuredAd, final LockScreenExitScope exitScope, final Action onSuccessfulExitDetected)
	{
		this.getCtaViewLayout()
			.setOnTouchListener
			(
			(v,event) -> this.handleExitTouch(onSuccessfulExitDetected,v,event)
		);
	}
	
	private boolean handleExitTouch(final Action onSuccessfulExitDetected, final View view, final MotionEvent event)
	{
		// The action is read unmasked, so values outside the four cases, such as pointer events,
		// fall through the switch but are still consumed.
		final int action=event.getAction();
		
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
				this.tTouchActionDown=event.getEventTime();
				this.touchActionDownPos=MotionEventOps.getRawPositionOf(event).toJavaxCounterpart();
			break;
			
			case MotionEvent.ACTION_MOVE:
				this.tTouchActionMove=event.getEventTime();
				this.touchActionMovePos=MotionEventOps.getRawPositionOf(event).toJavaxCounterpart();
			break;
			
			case MotionEvent.ACTION_UP:
				this.tTouchActionMove=event.getEventTime();
				this.touchActionMovePos=MotionEventOps.getRawPositionOf(event).toJavaxCounterpart();
				
				// If UP arrives with no prior DOWN, there is no gesture to judge, so it is ignored.
				if(this.tTouchActionDown!=null && this.ongoingTouchDataLooksLikeValidExitTap())
				{
					onSuccessfulExitDetected.invoke();
				}
				
				this.clearOngoingTouchData();
			break;
			
			case MotionEvent.ACTION_CANCEL:
				this.clearOngoingTouchData();
			break;
		}
		
		// Returning true for every event, including DOWN, keeps Android delivering the rest of the
		// gesture to this view.
		return true;
	}
	
	private boolean ongoingTouchDataLooksLikeValidExitTap()
	{
		// Example: DOWN at 1000 ms and UP at 1150 ms give 150 ms, within the limit of 1/6 s (about
		// 167 ms); UP at 1200 ms gives 200 ms and fails.
		if(this.tTouchActionMove-this.tTouchActionDown > MAX_VALID_EXIT_TAP_DURATION.toLong(TimeUnit.MILLISECONDS))
			return false;
		
		final float touchActionRawXyDist=Vector2fOps.distanceBetween(this.touchActionDownPos,this.touchActionMovePos);
		
		// Only the straight line between the DOWN and UP positions is measured; intermediate moves
		// are not. The 5 mm limit is converted to pixels with the ad layout's context, and a
		// distance exactly at the limit still counts as a tap.
		return !(touchActionRawXyDist > MAX_VALID_EXIT_TAP_DRAG_DIST.toPx(this.getParentAdLayoutEntity().getAdLayoutEnv().getContext()));
	}
}
