/*
 * Two constants, throwing or assigning null, with no default-value choice.
 */
package com.misarel.mx.java;

public enum NullResultPolicyNoDefaults
{
	THROW_EXCEPTION,
	ASSIGN_NULL
}
