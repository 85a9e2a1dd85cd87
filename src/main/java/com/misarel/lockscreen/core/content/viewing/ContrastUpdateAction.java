/*
 * Wraps one contrast controller call as an Action. invoke() has the held controller restore its
 * maximum vignette opacity, and toRunnable() goes through ActionDefaults so the call can be passed
 * where a Runnable is expected. The controller is fixed at construction.
 */
package com.misarel.lockscreen.core.content.viewing;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public final class ContrastUpdateAction implements Action
{
//########## INSTANCE FIELDS ##########//
	
	public final com.misarel.lockscreen.core.content.viewing.AutoVignetteAndBackgroundImageContrastController contrastController;
	// ^ Not to be mutated
	// (/Instance Fields)
	
//########## CONSTRUCTOR ##########//
	
	public ContrastUpdateAction(com.misarel.lockscreen.core.content.viewing.AutoVignetteAndBackgroundImageContrastController contrastController)
	{
		this.contrastController = contrastController;
	}
	
//########## CORE METHOD ##########//
	
	@Override
	public final void invoke()
	{
		contrastController.restoreMaxVignetteOpacity();
	}
	
	@Override
	public Runnable toRunnable()
	{
		return ActionDefaults.toRunnable(this);
	}
}
