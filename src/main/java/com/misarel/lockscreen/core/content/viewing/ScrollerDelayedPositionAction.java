/*
 * Wraps the scroller's delayed page jump as an Action. invoke() calls applyDelayedPosition, which
 * sets the pager to the pending newPosition without animation, and toRunnable() uses the
 * ActionDefaults conversion. The scroller hands one of these to MxLogger.doWithMainThreadIndent
 * when a coast finishes.
 */
package com.misarel.lockscreen.core.content.viewing;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public final class ScrollerDelayedPositionAction implements Action
{
//########## INSTANCE FIELDS ##########//
	
	public final com.misarel.lockscreen.core.content.viewing.LockScreenViewPagerScroller scroller;
	// ^ Not to be mutated
	// (/Instance Fields)
	
//########## CONSTRUCTOR ##########//
	
	public ScrollerDelayedPositionAction(com.misarel.lockscreen.core.content.viewing.LockScreenViewPagerScroller scroller)
	{
		this.scroller = scroller;
	}
	
//########## CORE METHOD ##########//
	
	@Override
	public final void invoke()
	{
		scroller.applyDelayedPosition();
	}
	
	@Override
	public Runnable toRunnable()
	{
		return ActionDefaults.toRunnable(this);
	}
}
