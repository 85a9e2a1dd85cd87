/*
 * Shared helper that reads the value of a focus provider's isFocusAssigned property.
 */
package com.misarel.mx.java.focusHandling;

public final class FocusProviderDefaults
{
	public static boolean isFocusAssigned(IFocusProvider _this)
	{
		return _this.getIsFocusAssignedProperty().get();
	}
}
