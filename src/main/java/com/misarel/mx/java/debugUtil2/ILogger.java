/*
 * Marker interface with no members, implemented by the logger class.
 */
package com.misarel.mx.java.debugUtil2;

public interface ILogger
{
}
