package com.misarel.mx.java.reflectionUtil;

import com.misarel.mx.java.ArrayOps;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.ExceptionOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.SequenceOrder;
import com.misarel.mx.java.Sign;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.debugUtil.ExecutionTimer;
import com.misarel.mx.java.markerAnnotations.Nullable;

import java.lang.reflect.Method;

/**
 * Static helpers for finding and invoking methods by name through reflection, and for reading the
 * current call stack.
 */
public final class MethodOps {
    private MethodOps() {}

    private static final boolean LOG_IMPLICIT_INVOCATION_TIMINGS = false;

    public static Method findDeclaredMethodInClassHierarchy(Class iClass, String sMethodName, Class... arrMethodParamClasses) throws NoSuchMethodException {
        Method method;
        // NOTE Look for method in class-hierarchy, including base-classes.
        method = null;
        // Same walk as the field lookup: the exact parameter list is tried on each class from
        // iClass up to Object.
        do {
            try { method = iClass.getDeclaredMethod(sMethodName, arrMethodParamClasses); }
            catch(NoSuchMethodException e) { iClass = iClass != Object.class ? iClass.getSuperclass() : null; }
        } while(null == method && null != iClass);
        // The message lists the requested parameter types, so overload mismatches can be told
        // apart from a missing name.
        if(null == method) {
            throw new NoSuchMethodException(
                    sMethodName
                    + "("
                    + (null != arrMethodParamClasses ? ArrayOps.elementsToStringSeparatedBy(", ", arrMethodParamClasses, ClassOps::composeDisplayNameFor) : "")
                    + ")"
            );
        }
        return method;
    }

    //region[FEAT] (Reflection): Call/Stack Info.

    public static String getCallingClassName(int iAdditionalCallWrapperDepth) {
        try {
            // The extra 1 accounts for this method's own frame.
            return getCallingStackTraceElement(iAdditionalCallWrapperDepth + 1).getClassName();
        } catch(NullPointerException e) {
            return "(failed to acquire calling class name)";
        }
    }

    public static StackTraceElement getCallingStackTraceElement(int iCallWrapperDepth) {
        try {
            // Index 0 is usually Thread.getStackTrace itself; when that frame is seen, the index
            // is shifted one deeper, and when it lands on a MethodOps frame, one shallower. A
            // depth past the stack end throws ArrayIndexOutOfBoundsException, which is not caught.
            StackTraceElement[] arrStackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement stackElement = arrStackTraceElements[iCallWrapperDepth];
            if (stackElement.getClassName().equals(Thread.class.getCanonicalName())) {
                stackElement = arrStackTraceElements[iCallWrapperDepth + 1];
            } else if (stackElement.getClassName().equals(MethodOps.class.getCanonicalName())) {
                stackElement = arrStackTraceElements[iCallWrapperDepth - 1];
            }
            return stackElement;
        } catch(SecurityException e) {
            return null;
        }
    }

    /**
     * <p> Returns the string form of the stack trace element at the given call-wrapper depth,
     *     or {@code (failed to acquire calling line)} if it cannot be acquired.
     * @see java.lang.StackTraceElement#toString() */
    public static String getCallingStackTraceElementString(int iCallWrapperDepth) {
        try {
            // Adds one level for this method's own frame before delegating.
            return getCallingStackTraceElement(/* iCallWrapperDepth */1/* virtual implicit stack-level depth of the callee method */ + iCallWrapperDepth).toString();
        } catch(NullPointerException e) {
            return "(failed to acquire calling line)";
        }
    }

    public static String[] getCallingStackTraceElementStringRange(int iCallWrapperDepthStart, int iCallWrapperDepthEnd) {
        String[] arrCallingLines;
        int iCallWrapperStackLevelDepth, iDelta, iGet;
        // Example: start 2, end 5 gives depths 2, 3, 4; start 5, end 2 gives 5, 4, 3. The end
        // depth is excluded, and equal bounds give an empty array.
        iDelta = iCallWrapperDepthEnd - iCallWrapperDepthStart;
        iGet = Math.abs(iDelta);
        if(iGet == 0) { return new String[0]; }
        Sign sign = Sign.from(iDelta);
        arrCallingLines = new String[iGet];
        for(int i=0; i<iGet; i++) {
            iCallWrapperStackLevelDepth = iCallWrapperDepthStart + (sign.IntValue * i);
            arrCallingLines[i] = MethodOps.getCallingStackTraceElementString(/* iCallWrapperDepth */iCallWrapperStackLevelDepth);
        }
        return arrCallingLines;
    }
    //endregion

    public static void invoke(String sDelegateClassName, String sDelegateMethodName, @Nullable Object oDelegateCaller, MethodArg... methodArgs) {
        Logger.DIRECT.i(MethodOps.class,  "Invoking '" + sDelegateClassName + "." + sDelegateMethodName +"()...");
        // Runs the invocation synchronously under a timer; timings are logged only when the
        // constant flag is on.
        ExecutionTimer.measureIn(TimeUnit.MILLISECONDS, new DeferredMethodInvocation(sDelegateClassName, sDelegateMethodName, methodArgs, oDelegateCaller), executionDurationInMillis -> {
            if(LOG_IMPLICIT_INVOCATION_TIMINGS) {
                Logger.DIRECT.d(MethodOps.class, "Delegate execution '" + sDelegateClassName + "." + sDelegateMethodName + "()': " + executionDurationInMillis + " [ms]");
            }
        });
    }

    //region[FEAT] (Reflection): Private Method Invocation.
    /**
     * <p> <i>- Returns an object having the specified return-type, provided that the invoked method returns an object compatible with that type.
     *           The result is cast without any validation for type.</i> */
    @SuppressWarnings({"unchecked", "unchecked"})
    public static <TTarget, TReturn> TReturn invokeReturning(Class<? super TTarget> methodTypeInfo, @Nullable TTarget target, String methodName, MethodArg... methodArgs) {
        try {
            // The parameter types come from each MethodArg's _Class, in the given order.
            Method method = findDeclaredMethodInClassHierarchy(methodTypeInfo, methodName, ArrayOps.convert(methodArgs, Class.class, methodArg -> methodArg._Class));
            // Accessibility is restored in finally so the shared Method object keeps its prior
            // flag even when the invoke throws.
            boolean methodAccessible = method.isAccessible();
            method.setAccessible(true);
            try {
                //! Catch:
                //  * IllegalAccessException:           if this Method object is enforcing Java language access control and the underlying method is inaccessible.
                //  * IllegalArgumentException:         if the number of actual args and formal parameters differ; or if an unwrapping conversion for primitive arguments fails; or if, after possible unwrapping, a parameter value cannot be converted to the corresponding formal parameter type by a method invocation conversion;
                //  * InvocationTargetException:        if the underlying method throws an exception.
                //  * NullPointerException:             if the specified object is null and the method is an instance method.
                //  * ExceptionInInitializerError:      if the initialization provoked by this method fails.
                return (TReturn) method.invoke(target,
                        ArrayOps.convert(methodArgs, Object.class, methodArg -> methodArg.Value)
                );
            } finally {
                method.setAccessible(methodAccessible);
            }
        } catch(Exception e) {
            String sCauseChain;
            try {
                sCauseChain = "Cause-chain: "
                        + StringOps.appendEndToEndSeparatedBy(" --> ",
                        ExceptionOps.getCauseChainIncl(e, SequenceOrder.FIRST_TO_LAST),
                        ObjectOps.GET_SIMPLE_CLASS_NAME
                );
            } catch(Exception e1) {
                Logger.DIRECT.e(MethodOps.class, "Failed to compose 'cause-chain'.");
                sCauseChain = "Cause-chain: " + "N/A";
            }
            String eMessage = "--- UNCAUGHT EXCEPTION ---\n"
                    + sCauseChain
                    + "\n"
                    + ExceptionOps.stackTraceToString(ExceptionOps.getRootCause(e));
            Logger.DIRECT.e(MethodOps.class, eMessage);
            throw new RuntimeException(e);
        }
    }

    /**
     * <p> a facade of {@link #invokeReturning(Class, Object, String, MethodArg...)} for instance methods. */
    public static <TReturn> TReturn invokeReturning(Object target, String methodName, MethodArg... methodArgs) {
        // The lookup starts at the runtime class of target, which must not be null.
        return invokeReturning((Class<Object>) target.getClass(), target, methodName, methodArgs);
    }
    //endregion
}
