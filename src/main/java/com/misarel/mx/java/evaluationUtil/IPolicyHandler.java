/*
 * Deprecated contract for tracking a set of advocate objects, some tied to a host's lifetime, and
 * exposing whether any remain; hasAdvocates reads that boolean property's current value.
 */
package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.interfaces.IScopeHolder;

@Deprecated
public interface IPolicyHandler {
    void addAdvocate(Object advocate);
    void addScopedAdvocate(IScopeHolder host);
    @Deprecated
    void addScopedAdvocate(IScopeHolder host, Object advocate);
    IChangeNotifyingReadableProperty<Boolean> getHasAdvocatesProperty();
    default boolean hasAdvocates() {
        return this.getHasAdvocatesProperty().get();
    }
    void removeAdvocate(Object advocate);
}
