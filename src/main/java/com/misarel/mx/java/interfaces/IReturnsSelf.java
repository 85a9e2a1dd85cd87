/*
 * Gives implementers a self() accessor typed as TSelf, supplied by ReturnsSelfDefaults.
 */
package com.misarel.mx.java.interfaces;

public interface IReturnsSelf<TSelf> {

    default TSelf self() {
        return ReturnsSelfDefaults.self(this);
    }

}
