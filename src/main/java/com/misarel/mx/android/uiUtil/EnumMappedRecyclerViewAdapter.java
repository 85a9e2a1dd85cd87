/*
 * Maps each adapter item to an enum key by calling a caller-supplied function, so the base
 * MappedRecyclerViewAdapter can pick the view holder declared for that key.
 */
package com.misarel.mx.android.uiUtil;

import com.misarel.mx.java.elements.primitive.Func1;

public final class EnumMappedRecyclerViewAdapter<TKeyEnum extends Enum<TKeyEnum>, TItemBase>
		extends MappedRecyclerViewAdapter<TKeyEnum, TItemBase, EnumMappedRecyclerViewAdapter<TKeyEnum, TItemBase>> {

	//region --- Members ---

	private Func1<TItemBase, TKeyEnum> itemKeyEnumEvaluationFunc;

	//endregion

	//region --- Constructor ---

	public EnumMappedRecyclerViewAdapter(Class<TKeyEnum> enumClass) {}

	//endregion

	//region --- Public methods ---

	public EnumMappedRecyclerViewAdapter<TKeyEnum, TItemBase> setItemKeyEnumEvaluationFunc(
			Func1<TItemBase, TKeyEnum> keyEnumFuncValue
	) {
		// Must be set before any item is mapped, since evaluateMapKeyForItem calls it without a
		// null check.
		itemKeyEnumEvaluationFunc = keyEnumFuncValue;
		return this;
	}

	//endregion

	//region --- Overridden techniques ---

	@Override
	protected TKeyEnum evaluateMapKeyForItem(TItemBase item) {
		return itemKeyEnumEvaluationFunc.invoke(item);
	}

	//endregion

}
