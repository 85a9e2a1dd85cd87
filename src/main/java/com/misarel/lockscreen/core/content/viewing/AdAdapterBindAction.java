package com.misarel.lockscreen.core.content.viewing;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntity;
import com.misarel.mx.java.Property;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

/**
 * Action that carries everything needed to assign an ad's layout to a property through the
 * adapter.
 */
public final class AdAdapterBindAction implements Action
{
//########## INSTANCE FIELDS ##########//
	
	public final LockScreenContentPagerAdapter adapter;
	// ^ Not to be mutated
	
	public final Property property;
	// ^ Not to be mutated
	
	public final AdLayoutEntity layoutEntity;
	// ^ Not to be mutated
	
	public final IAdBase ad;
	// ^ Not to be mutated
	// (/Instance Fields)
	
//########## CONSTRUCTOR ##########//
	
	public AdAdapterBindAction(LockScreenContentPagerAdapter adapter, Property property, AdLayoutEntity layoutEntity, IAdBase ad)
	{
		this.adapter = adapter;
		this.property = property;
		this.layoutEntity = layoutEntity;
		this.ad = ad;
	}
	
//########## CORE METHOD ##########//
	
	@Override
	public final void invoke()
	{
		// The three values are forwarded unchanged, as they were given at construction.
		adapter.assignLayoutFromOwner(property, layoutEntity, ad);
	}
	
	@Override
	public Runnable toRunnable()
	{
		return ActionDefaults.toRunnable(this);
	}
}
