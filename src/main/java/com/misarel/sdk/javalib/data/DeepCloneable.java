/*
 * Gives implementers deep copying through defaults that forward to DeepCloneableDefaults.
 */
package com.misarel.sdk.javalib.data;

import java.io.Serializable;

public interface DeepCloneable<CloneableClass extends DeepCloneable<CloneableClass>> extends Cloneable,
                                                                                             Serializable
{

    /**
     * @return CloneableClass 
     */
    public default CloneableClass deepClone() {
        return DeepCloneableDefaults.deepClone(this);
    }

    /**
     * @return Boolean 
     */
    public default Boolean isCloned() {
        // The default answer is null, not true or false; ObservableWrapper overrides this with its
        // own flag.
        return DeepCloneableDefaults.isCloned(this);
    }
}
