package com.misarel.mx.java.interfaces;

/**
 * A scope that can be attached to a parent scope holder.
 */
public interface IOwnableScope extends IScope, IScopeParentable {

    /**
     * Destroys this scope without failing if it is already destroyed.
     */
    void destroySafe();

}
