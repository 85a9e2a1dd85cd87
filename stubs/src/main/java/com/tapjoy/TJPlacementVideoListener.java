// Stand-in for the Tapjoy SDK (not served): video events of a placement.
package com.tapjoy;

public interface TJPlacementVideoListener {
	void onVideoStart(TJPlacement placement);
	void onVideoError(TJPlacement placement, String message);
	void onVideoComplete(TJPlacement placement);
}
