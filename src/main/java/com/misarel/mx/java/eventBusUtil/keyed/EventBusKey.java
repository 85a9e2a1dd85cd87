/*
 * Names a channel of a keyed bus and can restrict which argument classes it accepts. Subclasses
 * set the list through restrictArgumentTypesTo. The first isArgumentTypeAllowed call locks the
 * list, and any later change throws. With no list every class is allowed; with a list, only
 * classes identical to a listed one pass.
 */
package com.misarel.mx.java.eventBusUtil.keyed;

import com.misarel.mx.java.ArrayOps;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.exceptions.NullElementInArgumentException;
import com.misarel.mx.java.markerAnnotations.Nullable;

public class EventBusKey
{
	final String DisplayName;
	private boolean isStateLocked;
	/**
	 * Null means unrestricted; a null or empty input is stored as null, so this never holds an
	 * empty array.
	 */
	private Class[] exclusivelyAllowedArgumentTypes;

	public EventBusKey(final String displayName)
	{
		if (displayName == null)
			throw new NullArgumentException("displayName");

		DisplayName = displayName;
	}

	private void __setExclusivelyAllowedArgumentTypes(final Class... exclusivelyAllowedArgumentTypes)
	{
		if (isStateLocked)
			throw new InvalidOperationException(
				"State had been locked -- modification after the first time that state is accessed is not allowed.");

		if (exclusivelyAllowedArgumentTypes != null)
			for (int i = 0, len = exclusivelyAllowedArgumentTypes.length; i < len; ++i)
			{
				if (exclusivelyAllowedArgumentTypes[i] == null)
					throw new NullElementInArgumentException("exclusivelyAllowedArgumentTypes");
			}

		this.exclusivelyAllowedArgumentTypes =
			exclusivelyAllowedArgumentTypes == null ||
				exclusivelyAllowedArgumentTypes.length <= 0 ?
			null : // Nullify if the argument is empty
			exclusivelyAllowedArgumentTypes;
	}

	@SuppressWarnings("BooleanMethodIsAlwaysInverted")
	final boolean isArgumentTypeAllowed(final Class arg)
	{
		if (arg == null)
			throw new NullArgumentException("arg");

		// Locking on the first query keeps the answer from changing after a bus has relied on it.
		isStateLocked = true;

		if (exclusivelyAllowedArgumentTypes == null)
			return true;

		for (int i = 0; i < exclusivelyAllowedArgumentTypes.length; ++i)
		{
			// This is an identity comparison, so a key restricted to Number.class rejects
			// Integer.class.
			if (arg == exclusivelyAllowedArgumentTypes[i])
				return true;
		}
		return false;
	}

	protected final void restrictArgumentTypesTo(final Class exclusivelyAllowedArgumentType, @Nullable final Class... restOfExclusivelyAllowedArgumentTypes)
	{
		// The combined array from ArrayOps.prependOf goes through the same lock and null-element
		// checks.
		__setExclusivelyAllowedArgumentTypes(ArrayOps.prependOf(Class.class,
			exclusivelyAllowedArgumentType, restOfExclusivelyAllowedArgumentTypes));
	}
}
