/*
 * Contract for granting focus to IFocusable subjects; by default, isFocusAssigned reads the value
 * of getIsFocusAssignedProperty.
 */
package com.misarel.mx.java.focusHandling;

import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;

public interface IFocusProvider
{
    IChangeNotifyingReadableProperty<Boolean> getIsFocusAssignedProperty();

    default boolean isFocusAssigned()
    {
        return FocusProviderDefaults.isFocusAssigned(this);
    }

    void requestFocusTo(IFocusable subject);
}
