package com.misarel.sdk.javalib.data;

import java.io.Serializable;

public interface DeepCloneable<CloneableClass extends DeepCloneable<CloneableClass>> extends Cloneable,
                                                                                             Serializable
{

    /**
     * @return CloneableClass 
     */
    public CloneableClass deepClone();

    /**
     * @return Boolean 
     */
    public Boolean isCloned();
}
