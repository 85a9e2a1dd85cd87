/*
 * Four constants naming ways to handle a null result; the enum itself carries no behavior.
 */
package com.misarel.mx.java;

public enum NullResultPolicy
{
	THROW_EXCEPTION,
	ASSIGN_NULL,
	ASSIGN_DEFAULT,
	ASSIGN_DEFAULT_OTHERWISE_NULL
}
