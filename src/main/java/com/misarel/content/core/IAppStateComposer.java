/*
 * Produces a textual summary of app state as one string.
 */
package com.misarel.content.core;

public interface IAppStateComposer {
	public String composeToString();
}
