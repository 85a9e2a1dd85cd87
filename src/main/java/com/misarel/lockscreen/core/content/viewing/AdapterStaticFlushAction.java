/*
 * Wraps one adapter call as an Action. The adapter is fixed at construction, and toRunnable() goes
 * through ActionDefaults so the call can be passed on as a Runnable.
 */
package com.misarel.lockscreen.core.content.viewing;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public final class AdapterStaticFlushAction implements Action
{
//########## INSTANCE FIELDS ##########//
	
	public final com.misarel.lockscreen.core.content.viewing.LockScreenContentPagerAdapter adapter;
	// ^ Not to be mutated
	// (/Instance Fields)
	
//########## CONSTRUCTOR ##########//
	
	public AdapterStaticFlushAction(com.misarel.lockscreen.core.content.viewing.LockScreenContentPagerAdapter adapter)
	{
		this.adapter = adapter;
	}
	
//########## CORE METHOD ##########//
	
	@Override
	public final void invoke()
	{
		// Uses the adapter class's static dispatcher, with the held adapter as its argument, to
		// request a new content package. No instance method is called here.
		com.misarel.lockscreen.core.content.viewing.LockScreenContentPagerAdapter.dispatchRequestNewContentPackage(adapter);
	}
	
	@Override
	public Runnable toRunnable()
	{
		return ActionDefaults.toRunnable(this);
	}
}
