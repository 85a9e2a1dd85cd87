package com.misarel.mx.java.debugUtil;

import com.misarel.mx.java.exceptions.AssertionFailureException;

/**
 * This class is <strong>NOT</strong> intended to be used for client side validation. Its sole purpose is for enforcement of certain base (type) level expectancies. 
 */
public
final
class
_Assert
{
	private _Assert () {}
	
	/**
	 * @param refValue
	 * @param refIdentifier
	 */
	public static void notNull (Object refValue, String refIdentifier)
	{
		// Meant for internal type-level expectations, not for checking caller input; the message
		// reads e.g. "name == null".
		if (refValue == null)
			throw new AssertionFailureException(refIdentifier+" == null");
	}
}
