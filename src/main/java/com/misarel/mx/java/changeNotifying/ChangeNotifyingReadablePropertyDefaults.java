/*
 * Static helpers that hook callbacks onto a change-notifying readable property. The two attach
 * methods register the callback for later changes and then call it once with the current value, so
 * the observer starts from the present state. The reinterpretation method builds a derived
 * property from the function applied to the current value, and keeps it updated through a change
 * callback on the source.
 */
package com.misarel.mx.java.changeNotifying;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;

public final class ChangeNotifyingReadablePropertyDefaults
{
	public static void attachScopedValueObserverCallback (IChangeNotifyingReadableProperty property, IScopeHolder callback, Action1 instructions)
	{
		if (instructions == null)
			throw new NullArgumentException("callback");

		property.addScopedOnChangedEventCallback (callback, instructions);
		instructions.invoke (property.get());
	}

	public static void attachValueObserverCallback (IChangeNotifyingReadableProperty property, Action1 instructions)
	{
		if (instructions == null)
			throw new NullArgumentException("callback");

		property.addOnChangedEventCallback (instructions);
		instructions.invoke (property.get());
	}

	public static IChangeNotifyingReadableProperty makeDynamicReinterpretation (IChangeNotifyingReadableProperty property, Func1 interpretationInstructions)
	{
		ChangeNotifyingProperty result = (ChangeNotifyingProperty) new ChangeNotifyingProperty(interpretationInstructions.invoke(property.get())).disableLogger();

		property.addOnChangedEventCallback (newValue -> result.set (interpretationInstructions.invoke (newValue)));

		return result;
	}
}
