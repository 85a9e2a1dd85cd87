/*
 * Marks a loggable object as a REST object; it declares no members of its own.
 */
package com.misarel.mx.java.data;

public
interface
RestObject
	extends LoggableObject
{
}
