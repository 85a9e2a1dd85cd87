package com.misarel.mx.java.debugUtil;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.time.TimeSpan;

/**
 * Dedicated for static timing functions
 */
public final class ExecutionTimer
{
	private ExecutionTimer () {}

	private
	static
	long
	__measureInNanos (Action delegate)
	{
		// nanoTime only gives elapsed time, not the time of day, so only the difference is used.
		long t1 = System.nanoTime ();
		
		delegate.invoke ();
		
		return System.nanoTime () - t1;
	}

	/**
	 * Measures the execution time of the provided <code>delegate</code> in {@link TimeUnit#MILLISECONDS} and logs it
	 * @param category
	 * @param label
	 * @param delegate
	 */
	public
	static
	void
	doLoggedMeasurement (Object category, Object label, Action delegate)
	{
		// The duration is converted to milliseconds and written with one decimal, e.g. 1234567 ns
		// is logged as "label: 1.2 [ms]".
		Logger.DIRECT.i(
			category, String.format("%s: %.1f [ms]", label, measureIn(TimeUnit.MILLISECONDS, delegate)));
	}

	/**
	 * Measures the execution time of the provided <code>delegate</code> in nanoseconds ({@link TimeUnit#NANOSECONDS})
	 * @param delegate
	 * @return measured execution time of <code>delegate</code>
	 */
	public
	static
	TimeSpan
	measureFor (Action delegate)
	{
		return TimeSpan.fromUnit (TimeUnit.NANOSECONDS, __measureInNanos(delegate));
	}

	/**
	 * Measures the execution time of the provided <code>delegate</code> in the provided <code>timeUnit</code>
	 * @param delegate
	 * @return measured execution time of <code>delegate</code>
	 */
	public
	static
	double
	measureIn (TimeUnit timeUnit, Action delegate)
	{
		// Measured in nanoseconds and converted afterwards, so the resolution of the result is the
		// same for every unit.
		return TimeUnit.convertFromTo (TimeUnit.NANOSECONDS, timeUnit, __measureInNanos(delegate));
	}

	/**
	 * Measures the execution time of the provided <code>delegate</code> in the provided <code>timeUnit</code> and provides it via <code>durationHandler</code>
	 * @param timeUnit unit in which measure will be provided to <code>durationHandler</code>
	 * @param delegate
	 * @param durationHandler
	 */
	public
	static
	void
	measureIn (TimeUnit timeUnit, Action delegate, Action1<Double> durationHandler)
	{
		// The handler gets only the duration; it runs only when the delegate returned normally.
		durationHandler.invoke (
			TimeUnit.convertFromTo (TimeUnit.NANOSECONDS, timeUnit, __measureInNanos(delegate)));
	}

	/**
	 * @see #doLoggedMeasurement(Object category, Object label, Action)
	 * @param category
	 * @param label
	 * @param fRunner
	 */
	public
	static
	<T extends Object>
	T
	doLoggedMeasurement (Object category, Object label, Func<T> fRunner)
	{
		// The result of fRunner is returned after logging; if it throws, nothing is logged.
		return measureFor (fRunner, new Action1<TimeSpan>()
		{
			@Override
			public void invoke (TimeSpan arg)
			{
				Logger.DIRECT.i(
					category, String.format("%s: %.1f [ms]", label, arg.toDouble(TimeUnit.MILLISECONDS)));
			}
		});
	}
	
	public
	static
	<T extends Object>
	T
	measureIn (TimeUnit timeUnit, Func<T> fRunner, Action1<Double> durationHandler)
	{
		long t1 = System.nanoTime ();
		T result = fRunner.invoke ();
		// Taken before the handler runs, so the handler's own time is not counted.
		long t2 = System.nanoTime ();
		
		// If the handler throws, the result is lost even though fRunner finished.
		durationHandler.invoke(
			TimeUnit.convertFromTo (TimeUnit.NANOSECONDS, timeUnit, (t2 - t1)));
		
		return result;
	}
	
	public
	static
	<T extends Object>
	T
	measureFor (Func<T> fRunner, Action1<TimeSpan> durationHandler)
	{
		long t1 = System.nanoTime ();
		T result = fRunner.invoke ();
		long t2 = System.nanoTime ();
		
		durationHandler.invoke(TimeSpan.fromUnit (TimeUnit.NANOSECONDS, (t2 - t1)));
		
		return result;
	}
	
	public
	static
	<T extends Object>
	T
	doLoggedMeasurement (Class associatedType, Object label, Func<T> fRunner)
	{
		// Uses the display name of the type as the log category.
		return doLoggedMeasurement (ClassOps.composeDisplayNameFor (associatedType), label, fRunner);
	}
	
	public
	static
	void
	doLoggedMeasurement (Class associatedType, Object label, Action delegate)
	{
		doLoggedMeasurement (ClassOps.composeDisplayNameFor (associatedType), label, delegate);
	}
}
