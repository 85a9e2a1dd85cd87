/*
 * Maps any item to the first declared key class it can be assigned to, so one view holder can
 * serve a class and its subclasses. Results are cached per concrete item class. The cache is
 * dropped whenever a new key is declared, because a new key can change which declared class
 * matches first.
 */
package com.misarel.mx.android.uiUtil;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.StrictHashtable;

public final class GenericRecyclerViewAdapter
		extends MappedRecyclerViewAdapter<Class<?>, Object, GenericRecyclerViewAdapter> {

	//region --- Members ---

	private final StrictHashtable<Class<?>, Class<?>> itemClassVsMapKeyCache;

	//endregion

	//region --- Constructor ---

	public GenericRecyclerViewAdapter() {
		itemClassVsMapKeyCache = new StrictHashtable<>();
	}

	//endregion

	//region --- Helpers ---

	private Class<?> findFirstDeclaredClassMatch(Class<?> targetClass) {

		for (Class<?> checkClass : getDeclaredMapKeys()) {
			if (checkClass.isAssignableFrom(targetClass)) {
				return checkClass;
			}
		}

		throw new IllegalArgumentException(
				"No matching declared class found for '"
						+ ClassOps.composeDisplayNameFor(targetClass)
						+ "'."
		);

	}

	//endregion

	//region --- Overridden techniques ---

	@Override
	protected Class<?> evaluateMapKeyForItem(Object item) {

		// Computed once per concrete class; an unmatched class throws here on every call, because
		// a failed lookup stores nothing.
		if (!itemClassVsMapKeyCache.containsKey(item.getClass())) {
			itemClassVsMapKeyCache.add(item.getClass(), findFirstDeclaredClassMatch(item.getClass()));
		}

		return itemClassVsMapKeyCache.get(item.getClass());

	}

	@Override
	protected void onViewHolderCreationFuncDeclaredFor(Class<?> mapKey) {
		itemClassVsMapKeyCache.clear();
	}

	//endregion

}
