/*
 * Immutable holder of a non-null object and its runtime class, both fixed at construction, with
 * casting accessors.
 */
package com.misarel.mx.java.eventBusUtil.commonSignals;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.debugUtil.ToStringBuilder;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.Nullable;

public final class InstantiationSignal
{
	public final Class SubjectType;
	public final Object SubjectRef;

	public InstantiationSignal(final Object subjectRef)
	{
		if (subjectRef == null)
			throw new NullArgumentException("subjectRef");

		SubjectType = subjectRef.getClass();
		SubjectRef = subjectRef;
	}

	public <T> T getSubjectRefAs(final Class<T> type)
	{
		// Class.cast throws ClassCastException when the subject is not an instance of type.
		return type.cast(SubjectRef);
	}

	@Override
	public String toString()
	{
		return new ToStringBuilder()
			.setRepresentedClass(InstantiationSignal.class)
			.appendProperty("SubjectType", SubjectType)
			.appendProperty("SubjectRef", SubjectRef)
			.toString();
	}

	@Nullable
	public <T> T tryGetSubjectRefAs(final Class<T> type)
	{
		return ClassOps.tryCastTo(type, SubjectRef);
	}
}
