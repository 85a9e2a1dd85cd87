// Stand-in for the Tapjoy SDK (not served): a request error.
package com.tapjoy;

public class TJError {

	/** The error message. */
	public final String message;

	public TJError(String message) {
		this.message = message;
	}
}
