/*
 * Contract for setting, overwriting or clearing an IScopeHolder parent.
 */
package com.misarel.mx.java.interfaces;

public interface IScopeParentable {

    void clearParent();

    void overwriteParent(IScopeHolder newValue);

    void setParent(IScopeHolder parent);

}
