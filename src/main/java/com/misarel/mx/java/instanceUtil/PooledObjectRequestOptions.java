/*
 * Optional per-request settings for pool acquisition: a custom factory, a handler run after
 * hand-out, a reuse filter, and a score that picks the highest-scoring reusable instance.
 */
package com.misarel.mx.java.instanceUtil;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.markerAnnotations.Nullable;

public final class PooledObjectRequestOptions<T>
{
	public @Nullable Func<T> newCustomInstanceFunc;
	public @Nullable Action1<T> providedInstanceHandler;

	public @Nullable Func1<T, Boolean> meetsRequirementsFunc;
	public @Nullable Func1<T, Integer> existingInstanceScoreFunc;
}
