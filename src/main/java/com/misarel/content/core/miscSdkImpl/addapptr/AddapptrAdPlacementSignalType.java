/*
 * Kinds of events an ad placement reports for its placement id.
 */
package com.misarel.content.core.miscSdkImpl.addapptr;

public enum AddapptrAdPlacementSignalType
{
	NO_AD,
	PAUSE_FOR_AD,
		RESUME_AFTER_AD,
	SHOWING_EMPTY,
	USER_EARNED_INCENTIVE;
}
