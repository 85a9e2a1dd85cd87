/*
 * Wraps one adapter call as an Action. invoke() has the held adapter enable its page transform
 * through the owner path, and toRunnable() goes through ActionDefaults so the call can be handed
 * on as a Runnable. The adapter is fixed at construction.
 */
package com.misarel.lockscreen.core.content.viewing;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public final class AdapterUpdateAction implements Action
{
//########## INSTANCE FIELDS ##########//
	
	public final com.misarel.lockscreen.core.content.viewing.LockScreenContentPagerAdapter adapter;
	// ^ Not to be mutated
	// (/Instance Fields)
	
//########## CONSTRUCTOR ##########//
	
	public AdapterUpdateAction(com.misarel.lockscreen.core.content.viewing.LockScreenContentPagerAdapter adapter)
	{
		this.adapter = adapter;
	}
	
//########## CORE METHOD ##########//
	
	@Override
	public final void invoke()
	{
		adapter.enablePageTransformFromOwner();
	}
	
	@Override
	public Runnable toRunnable()
	{
		return ActionDefaults.toRunnable(this);
	}
}
