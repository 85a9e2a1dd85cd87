/*
 * Wraps one adapter call as an Action. The adapter is fixed at construction, and toRunnable() goes
 * through ActionDefaults so the call can be passed where a Runnable is expected.
 */
package com.misarel.lockscreen.core.content.viewing;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public final class AdapterStaticInvokeAction implements Action
{
//########## INSTANCE FIELDS ##########//
	
	public final com.misarel.lockscreen.core.content.viewing.LockScreenContentPagerAdapter adapter;
	// ^ Not to be mutated
	// (/Instance Fields)
	
//########## CONSTRUCTOR ##########//
	
	public AdapterStaticInvokeAction(com.misarel.lockscreen.core.content.viewing.LockScreenContentPagerAdapter adapter)
	{
		this.adapter = adapter;
	}
	
//########## CORE METHOD ##########//
	
	@Override
	public final void invoke()
	{
		// Goes through the static dispatcher on the adapter class and hands it the held adapter,
		// signalling that the adapter is destroyed.
		com.misarel.lockscreen.core.content.viewing.LockScreenContentPagerAdapter.dispatchDestroyed(adapter);
	}
	
	@Override
	public Runnable toRunnable()
	{
		return ActionDefaults.toRunnable(this);
	}
}
