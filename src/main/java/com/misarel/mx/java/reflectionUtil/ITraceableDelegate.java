package com.misarel.mx.java.reflectionUtil;

/**
 * <p> Implemented by delegates that can report the place where they were defined.
 */
public interface ITraceableDelegate {
    /**
     * @return information on the place where the delegate was defined, <i>e.g.</i> a stack trace element string.
     * @see java.lang.StackTraceElement#toString() */
    String __getDefinitionPlaceInfo();
}
