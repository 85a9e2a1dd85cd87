package com.misarel.mx.java.reflectionUtil;

import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.NonNull;
import com.misarel.mx.java.markerAnnotations.Nullable;

//region[FEAT] (Reflection): Method Invocation.
/**
 * <p> Associates an argument and its type, as required for invoking an instance/static method via Java reflection. */
public final class MethodArg {
    /**
     * Parameter type used for method lookup; it must match the declared parameter type exactly,
     * because lookup does not widen or box.
     */
    final Class _Class;
    final Object Value;
    private MethodArg(final Class _Class, final Object Value) { this._Class = _Class; this.Value = Value; }

    /**
     * Use this when the value is null, or when the declared parameter is a supertype, interface or
     * primitive type of the value.
     */
    public static MethodArg newExplicit(final Class _Class, final @Nullable Object Value) { return new MethodArg(_Class, Value); }

    /**
     * <p> Creates and returns a new instance of {@link MethodArg}, with the value to use for the arg (<i>i.e.</i> Value) provided, and the type to use for the arg (<i>i.e.</i> _Class) computed implicitly from the provided value via {@code Object.getClass()}.
     * <p> Providing a null value is not supported; this method will throw {@link NullArgumentException}, ensuring that the returned value is never backed by a null value. */
    public static MethodArg newImplicit(final @NonNull Object Value) {
        if(Value == null) { throw new NullArgumentException("value"); }
        // The runtime class is used, so a method declared with a supertype or primitive parameter
        // will not be found with this arg.
        return new MethodArg(Value.getClass(), Value);
    }
}
//endregion
