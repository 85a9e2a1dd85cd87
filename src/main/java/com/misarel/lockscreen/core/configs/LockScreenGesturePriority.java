package com.misarel.lockscreen.core.configs;

/**
 * Assigned priority values in which lock screen gesture handlers are processed.
 */
public final class LockScreenGesturePriority
{
	// region Constants
	
	public static final int EDGE_NAV_SWIPE = 0;
	
	/**
	 * Values are distinct, ordered ranks; keep them unique when adding a handler, and renumbering
	 * changes processing order.
	 */
	public static final int INTERACTION_CONTENT_TAP = 1;
	
	public static final int ANY_DIRECTION_SWIPE_UNLOCK = 2;
	
	public static final int EDGE_NAV_TAP = 3;
	
	public static final int INTERACTION_ICON_PULL_UP = 4;
	
	public static final int HORIZONTAL_SLIDER_UNLOCK = 5;
	
	// endregion
	
	// region Constructors
	
	/**
	 * Prevents instantiation of this static utility class.
	 */
	private LockScreenGesturePriority()
	{
	}
	
	//endregion
}
