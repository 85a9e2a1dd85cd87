/*
 * Collects timing samples, in seconds, from measured runs of actions or functions and keeps them
 * in two bounded lists. Each new sample goes to the front of the chronological list and onto the
 * high-score list. After any change, the high-score list is sorted in descending order and both
 * lists are trimmed from the end to their capacities, so the chronological list loses its oldest
 * entries and the high-score list keeps only the largest values. Read-only views expose both
 * lists.
 */
package com.misarel.mx.java.debugUtil;

import com.misarel.mx.java.CollectionOps;
import com.misarel.mx.java.DequeOps;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.ListOps;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.elements.primitive.Func2;
import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;
import com.misarel.mx.java.interfaces.IReadableList;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

/**
 * Records measured execution times (in seconds) in a chronological buffer and an all-time-high buffer
 */
public
class
ExecutionTimeData
{
	public static final int DEFAULT_ALL_TIME_HIGH_RECORD_CAPACITY = 10;
	public static final int DEFAULT_CHRONOLOGICAL_RECORD_CAPACITY = 100;

	// Implementation

	private final LinkedList<Float> chronologicalRecordBuffer = new LinkedList<>();
	/**
	 * Sorted in descending order after every sort-and-trim pass; it is unsorted only between an
	 * append and that pass.
	 */
	private final ArrayList<Float> allTimeHighRecordBuffer = new ArrayList<>();

	// Cached handler in use by doRecordedInvocation(Func<T>)
	private final Action1<Double> cached_measuredFuncDelegateExecutionTimeHandler = new Action1<Double>()
	{
		// Sends each measured duration through the same path as a directly measured action.
		@Override
		public void invoke (Double arg)
		{
			ExecutionTimeData.this.processNewTiming (arg);
		}
	};

	/**
	 * [NEWEST_TIME -> PREVIOUS_TIME -> ...]
	 */
	public final IReadableList<Float> ChronologicalRecordBuffer = ListOps.<Float>asReadonly(this.chronologicalRecordBuffer);

	/**
	 * [NEW_MAX_TIME -> PREVIOUS_MAX_TIME -> ...]
	 */
	public final IReadableList<Float> AllTimeHighRecordBuffer = ListOps.<Float>asReadonly(this.allTimeHighRecordBuffer);
	// Configurable

	// each added value will remove the oldest value in rolling queue recordBuffer
	private int chronologicalRecordCapacity = DEFAULT_CHRONOLOGICAL_RECORD_CAPACITY;
	
	/**
	 * Zero is accepted by the setter and empties the list on the next trim.
	 */
	private int allTimeHighRecordCapacity = DEFAULT_ALL_TIME_HIGH_RECORD_CAPACITY;
	
	/**
	 * Clears both {@link #AllTimeHighRecordBuffer allTimeHighRecordBuffer} and {@link #ChronologicalRecordBuffer chronologicalRecordBuffer}
	 * @return reference to this {@link ExecutionTimeData}
	 */
	public final ExecutionTimeData clearAllBufferData ()
	{
		this.chronologicalRecordBuffer.clear();
		this.allTimeHighRecordBuffer.clear();

		return this;
	}

	/**
	 * Executes the provided <code>delegate</code> and updates all data accordingly
	 * @param delegate
	 */
	public final void doRecordedInvocation (Action delegate)
	{
		// measureIn returns seconds as a double, which processNewTiming narrows to float.
		this.processNewTiming (ExecutionTimer.measureIn (TimeUnit.SECONDS, delegate));
	}

	/**
	 * Processes the new measured time and updates data accordingly
	 *
	 * @param newValue measured time in seconds
	 */
	protected void processNewTiming (double newValue)
	{
		float value = (float)newValue;

		// Adding at the front keeps the newest value at index 0, matching the documented order of
		// the view.
		this.chronologicalRecordBuffer.addFirst(value);
		// Appended unsorted; the following pass sorts it into place and may drop it if it is below
		// the current top values.
		this.allTimeHighRecordBuffer.add(value);

		this.validateRecordsAndTrimToCapacities();
	}
	
	public final ExecutionTimeData replaceAllTimeHighRecordBufferData (Iterable<Float> newValues)
	{
		// Both checks run before clear, so rejected input leaves the existing data unchanged.
		Objects.requireNonNull (newValues, "newValues");
		IterableOps.__assertNonNullElements (newValues);

		this.allTimeHighRecordBuffer.clear();

		CollectionOps.addAllTo (this.allTimeHighRecordBuffer, newValues);

		this.validateRecordsAndTrimToCapacities();

		return this;
	}

	public final ExecutionTimeData replaceChronologicalRecordBufferData (Iterable<Float> newValues)
	{
		Objects.requireNonNull (newValues, "newValues");
		IterableOps.__assertNonNullElements (newValues);
		
		this.chronologicalRecordBuffer.clear();

		CollectionOps.addAllTo (this.chronologicalRecordBuffer, newValues);

		this.validateRecordsAndTrimToCapacities();

		return this;
	}
	
	public final ExecutionTimeData setAllTimeHighRecordCapacity (int arg)
	{
		// Negative capacities are rejected; zero is allowed and empties the list.
		if (arg < 0)
			throw new ArgumentOutOfBoundsException("arg < 0");

		this.allTimeHighRecordCapacity = arg;

		// Lowering the capacity trims the list at once; raising it later does not bring back
		// values already dropped.
		this.validateRecordsAndTrimToCapacities();

		return this;
	}
	
	public final ExecutionTimeData setChronologicalRecordCapacity (int arg)
	{
		if (arg < 0)
			throw new ArgumentOutOfBoundsException("arg < 0");

		this.chronologicalRecordCapacity = arg;

		this.validateRecordsAndTrimToCapacities();

		return this;
	}

	/**
	 * Executes the provided <code>delegate</code> and updates all data accordingly
	 * @param delegate
	 */
	public final <T extends Object> T doRecordedInvocation (Func<T> delegate)
	{
		// The handler runs only after the function returns, so a function that throws records no
		// timing; the function's result is passed back unchanged.
		return
			ExecutionTimer.measureIn (
				TimeUnit.SECONDS, delegate, this.cached_measuredFuncDelegateExecutionTimeHandler);
	}
		
	@PendingTests
	private void validateRecordsAndTrimToCapacities ()
	{
		// Reversing the operands of compareTo sorts in descending order, e.g. [0.2, 0.5, 0.1]
		// becomes [0.5, 0.2, 0.1], and a capacity of 2 then leaves [0.5, 0.2].
		CollectionOps.<Float>sort (this.allTimeHighRecordBuffer, new Func2<Float, Float, Integer>() {
			@Override
			public Integer invoke (Float lhs, Float rhs)
			{
				return rhs.compareTo (lhs);
			}
		});
		
		DequeOps.<Float>trimFromEndToLength (this.chronologicalRecordBuffer, this.chronologicalRecordCapacity);
		
		ListOps.<Float>trimFromEndToLength (this.allTimeHighRecordBuffer, this.allTimeHighRecordCapacity);
	}
}
