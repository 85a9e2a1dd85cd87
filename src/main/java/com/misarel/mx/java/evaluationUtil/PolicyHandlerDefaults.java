package com.misarel.mx.java.evaluationUtil;

/**
 * Default implementations of the IPolicyHandler convenience methods.
 */
public final class PolicyHandlerDefaults {

    /**
     * Unboxes the property value, so a null value throws a NullPointerException.
     */
    public static boolean hasAdvocates(IPolicyHandler _this) {
        return _this.getHasAdvocatesProperty().get();
    }

}
