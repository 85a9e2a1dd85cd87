/*
 * Wraps one adapter call as an Action. invoke() tells the held adapter that a featured-ad
 * transition is starting, and toRunnable() goes through ActionDefaults so the same call can be
 * handed on as a Runnable. The adapter is fixed at construction.
 */
package com.misarel.lockscreen.core.content.viewing;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public final class AdapterResetAction implements Action
{
//########## INSTANCE FIELDS ##########//
	
	public final com.misarel.lockscreen.core.content.viewing.LockScreenContentPagerAdapter adapter;
	// ^ Not to be mutated
	// (/Instance Fields)
	
//########## CONSTRUCTOR ##########//
	
	public AdapterResetAction(com.misarel.lockscreen.core.content.viewing.LockScreenContentPagerAdapter adapter)
	{
		this.adapter = adapter;
	}
	
//########## CORE METHOD ##########//
	
	@Override
	public final void invoke()
	{
		adapter.notifyFeaturedAdTransitionStart();
	}
	
	@Override
	public Runnable toRunnable()
	{
		return ActionDefaults.toRunnable(this);
	}
}
