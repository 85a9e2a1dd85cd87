// Stand-in for the AATKit ad SDK (not served anywhere): the placement kinds the app creates.
package com.taltator.addapptr;

public enum PlacementSize {
	Native,
	MultiSizeBanner,
	RewardedVideo
}
