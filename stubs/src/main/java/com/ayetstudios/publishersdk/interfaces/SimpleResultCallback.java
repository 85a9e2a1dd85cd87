// Stand-in for the ayeT-Studios publisher SDK (not served): result of a simple request.
package com.ayetstudios.publishersdk.interfaces;

public interface SimpleResultCallback {
	void onResult(boolean success, String message);
}
