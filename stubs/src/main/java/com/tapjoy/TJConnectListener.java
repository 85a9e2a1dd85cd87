// Stand-in for the Tapjoy SDK (not served): outcome of connecting.
package com.tapjoy;

public interface TJConnectListener {
	void onConnectSuccess();
	void onConnectFailure();
}
