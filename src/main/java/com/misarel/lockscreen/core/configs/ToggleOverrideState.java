package com.misarel.lockscreen.core.configs;

import com.misarel.mx.java.IdOps;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IHasId;

/**
 * The current state of toggle override operations.
 */
public enum ToggleOverrideState implements IHasId
{
	/**
	 * No override operations are in progress.
	 */
	OFF(0),
	
	/**
	 * The toggle is currently being disabled.
	 */
	DISABLING(1),
	
	/**
	 * The toggle is currently being enabled.
	 */
	ENABLING(2);
	
	// region Metadata
	
	@InvokeOnInit.Early
	private static void autoTest_onInit()
	{
		// Runs early at init to fail fast if two constants share an id.
		IdOps.assertUniqueIDs(ToggleOverrideState.class);
	}
	
	/**
	 * Stable numeric id, independent of ordinal; reordering constants keeps ids unchanged.
	 */
	private final int id;
	
	@Override
	public int getId()
	{
		return id;
	}
	
	//endregion
	
	// region Constructors
	
	ToggleOverrideState(int id)
	{
		this.id = id;
	}
	
	//endregion
}
