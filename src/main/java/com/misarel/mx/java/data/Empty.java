/*
 * A REST object with no fields of its own; its log string comes from the shared JSON mapper.
 */
package com.misarel.mx.java.data;

public
class
Empty
	implements RestObject
{
	@Override
	public String toLogString ()
	{
		return LoggableObjectDefaults.toLogString(this);
	}
}
