/*
 * Static map helpers: picking an arbitrary key or value, reading with or without a presence check,
 * and wrapping a map as a read-only Indexer.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.exceptions.KeyNotFoundException;
import com.misarel.mx.java.interfaces.Indexer;
import com.misarel.mx.java.markerAnnotations.Nullable;

import java.util.Iterator;
import java.util.Map;

public final class MapOps
{
	private MapOps()
	{
	}
	
	@Nullable
	public static <T,U> T getAnyKeyFrom(Map<T,U> subject)
	{
		// Which key comes back follows the map's iteration order; an empty map gives null.
		Iterator<T> iterator = subject.keySet().iterator();
		if (iterator.hasNext())
			return iterator.next();
		return null;
	}
	
	@Nullable
	public static <T,U> U getAnyValueFrom(Map<T,U> subject)
	{
		return subject.isEmpty() ? null : subject.get(getAnyKeyFrom(subject));
	}
	
	public static <T,U> U getNonNullFrom(Map<T,U> src, T atKey)
	{
		// Only an absent key throws; a key present with a null value returns null.
		if (!src.containsKey(atKey))
			throw new KeyNotFoundException();
		
		return src.get(atKey);
	}
	
	@Nullable
	public static <T,U> U getNullableFrom(Map<T,U> src, T atKey)
	{
		return src.containsKey(atKey) ? src.get(atKey) : null;
	}
	
	public static <TKey, TValue> Indexer<TKey, TValue> toIndexer(final Map<TKey,TValue>map)
	{
		return new Indexer<TKey, TValue>()
		{
			@Override
			public TValue get(TKey atKey)
			{				
				// Reads go straight to the wrapped map, so later changes to it are visible.
				return map.get(atKey);
			}			
		};
	}
}
