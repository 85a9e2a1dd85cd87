package com.misarel.mx.java.debugUtil;

import com.misarel.mx.java.Logger;
import com.misarel.mx.java.apm.LogLevel;

/**
 * Implementation of {@link Logger logger} that makes use of {@link System#out System.out} for the logging execution
 */
public final class SystemLogger extends Logger
{
	@Override
	protected void __log (Object tag, Object displayValue, LogLevel logLevel)
	{
		// Writes lines such as "[tag] INFO -- value" to standard output.
		System.out.println("["+tag+"] "+logLevel.name()+" -- "+displayValue);
	}
}
