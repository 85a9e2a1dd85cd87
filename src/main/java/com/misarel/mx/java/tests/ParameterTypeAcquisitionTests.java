/*
 * Prints what reflection can recover about the type argument of Action1 and Action
 * implementations: a lambda, anonymous classes with and without a type argument, and a named
 * class. main first runs evaluate on six instances. evaluate reads the first generic interface of
 * each runtime class, then passes the instance to _inspectInstanceType for a longer series of
 * probes. main then passes the four Action1 instances to _inspectGenericAction1Type. Every probe
 * goes through printlnSafe, so a probe that throws prints an error line and the run continues.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.ArrayOps;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func;
import javax.vecmath.Vector2f;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class ParameterTypeAcquisitionTests {
    
    /**
     * Prints the label and what ActionOps.forceGetGenericTypeParam returns. The witness T is
     * erased at run time, so any type reported must come from the instance itself.
     */
    private static <T> void _inspectGenericAction1Type(String label, Action1<T> instance) {
        System.out.println("_inspectGenericAction1Type(...)");
        
        printlnSafe("label", new StringFunc(label));
        printlnSafe("(force-get generic type-param)", () -> ActionOps.<T>forceGetGenericTypeParam(instance));
        
        System.out.println();
    }

    private static void _inspectInstanceType(Object instance) {
        Class<? extends Object> type = instance.getClass();
        
        System.out.println("_inspectType(...)");
        
        // Prints the class of the Class object, which is java.lang.Class for every instance, not
        // the instance's own class.
        printlnSafe("type.getClass()", () -> type.getClass());
        printlnSafe("type.toString()", new ClassFunc(type));
        
        // Element 0 is the first interface in the implements clause. If that interface carries no
        // type arguments, the element is a plain Class and the ParameterizedType casts below throw
        // ClassCastException. A class with no interfaces throws ArrayIndexOutOfBoundsException
        // here.
        printlnSafe("type.getGenericInterfaces()[0].getClass()", () -> type.getGenericInterfaces()[0].getClass());
        printlnSafe("type.getGenericInterfaces()[0].toString()", () -> type.getGenericInterfaces()[0]);
        
        printlnSafe("ParameterizedType.class.cast(type.getGenericInterfaces()[0]).getClass()", () -> ParameterizedType.class.cast(type.getGenericInterfaces()[0]).getClass());
        printlnSafe("ParameterizedType.class.cast(type.getGenericInterfaces()[0]).toString()", () -> ParameterizedType.class.cast(type.getGenericInterfaces()[0]).toString());
        
        printlnSafe("ParameterizedType.class.cast(type.getGenericInterfaces()[0]).getRawType().getClass()", () -> ParameterizedType.class.cast(type.getGenericInterfaces()[0]).getRawType().getClass());
        printlnSafe("ParameterizedType.class.cast(type.getGenericInterfaces()[0]).getRawType().toString()", () -> ParameterizedType.class.cast(type.getGenericInterfaces()[0]).getRawType().toString());
        
        // For a class declared as implementing Action1<Vector2f>, argument 0 is Vector2f.
        printlnSafe("ParameterizedType.class.cast(type.getGenericInterfaces()[0]).getActualTypeArguments()[0].getClass()", () -> ParameterizedType.class.cast(type.getGenericInterfaces()[0]).getActualTypeArguments()[0].getClass());        
        printlnSafe("ParameterizedType.class.cast(type.getGenericInterfaces()[0]).getActualTypeArguments()[0].toString()", () -> ParameterizedType.class.cast(type.getGenericInterfaces()[0]).getActualTypeArguments()[0].toString());
        
        // These casts are unchecked: at run time only the raw Action1 type is tested. Any Action1
        // therefore prints true for both argument types, and an object that is not an Action1
        // throws ClassCastException.
        printlnSafe("Cast-able to 'Action1<Vector2f>'", () -> Boolean.toString((Action1<Vector2f>) instance != null));
        printlnSafe("Cast-able to 'Action1<String>'", () -> Boolean.toString((Action1<String>) instance != null));
        
        // getInterfaces returns raw classes, while getGenericInterfaces keeps any type arguments.
        // Comparing the two lines shows which interfaces carry one.
        printlnSafe("(get type interfaces)", () -> ArrayOps.<Class<?>>elementsToStringSeparatedBy(", ", type.getInterfaces(), (e) -> "'" + e + "'"));
        printlnSafe("(get type generic interfaces)", () -> ArrayOps.<Type>elementsToStringSeparatedBy(", ", type.getGenericInterfaces(), (e) -> "'" + e + "'"));
        
        // The isAssignableFrom guard keeps non-Action1 instances away from ActionOps; for them it
        // prints false here and null in the next probe.
        printlnSafe("(can determine 'Action1' generic type-param)", () -> Action1.class.isAssignableFrom(type)
                ? ActionOps.<Action1<?>, Object>canDetermineGenericTypeParamOf(Action1.class.cast(instance))
                : false);
        printlnSafe("(try get 'Action1' generic type-param)", () -> Action1.class.isAssignableFrom(type)
                ? ActionOps.<Action1<?>, Object>tryGetGenericTypeParamOf(Action1.class.cast(instance))
                : null);
        
        System.out.println();
    }

    /**
     * Prints the type argument at typeParamIndex of the class's first generic interface, or the
     * thrown exception's simple name and message. It then runs the full inspection on the same
     * instance.
     */
    private static void evaluate(String typeLabel, Object instance, int typeParamIndex){
        String result;

        try {
            result = getGenericTypeParam(instance.getClass(), typeParamIndex).toString();
        } catch (Exception e) {
            result = "ERROR -- '" + e.getClass().getSimpleName() + "' was thrown; \"" + e.getMessage() + "\"";
        }

        System.out.println(StringOps.formatCSharpStyle("evaluate(...) -- [type: {0}, typeParamIndex: {1}] --> {2}",
                typeLabel,
                typeParamIndex,
                result));

        _inspectInstanceType(instance);
    }

    /**
     * Looks only at the first interface declared by the class itself, not its superclasses. Throws
     * ClassCastException when that interface is raw and ArrayIndexOutOfBoundsException when index
     * is past its arguments.
     */
    private static Type getGenericTypeParam(Class<? extends Object> instanceClass, int index) {
            return ParameterizedType.class
                    .cast(instanceClass.getGenericInterfaces()[0])
                    .getActualTypeArguments()[index];
    }

    /**
     * The two Action instances are left out of the second pass because _inspectGenericAction1Type
     * accepts only Action1.
     */
    public static void main(String[] args) {
        Action1<Vector2f> lambdaAction1Vector = (Vector2f v) -> {};

        Action1<Vector2f> anonymousAction1Vector = new Action1<Vector2f>() {
            @Override
            public void invoke(Vector2f arg) {

            }
        };

        ConcreteVectorHandler handler = new ConcreteVectorHandler();

        // Deliberately raw, so no generic type-param is recorded.
        Action1 anonymousAction1 = new Action1() {
            @Override
            public void invoke(Object arg) {

            }
        };

        Action anonymousAction = new Action() {
            @Override
            public void invoke() {

            }
        };

        Action noOpAction = () -> {};

        evaluate("Lambda 'Action1<Vector2f>'", lambdaAction1Vector, 0);
        evaluate("Anonymous 'Action1'", anonymousAction1, 0);
        evaluate("Anonymous 'Action1<Vector2f>'", anonymousAction1Vector, 0);
        evaluate("'ConcreteVectorHandler' implements 'Action1<Vector2f>'", handler, 0);
        evaluate("Anonymous 'Action'", anonymousAction, 0);
        evaluate("Lambda 'Action'", noOpAction, 0);

        System.out.println();
        System.out.println();
        System.out.println();

        _inspectGenericAction1Type("Lambda 'Action1<Vector2f>'", lambdaAction1Vector);
        // The raw Action1 reaches the generic parameter through an unchecked conversion.
        _inspectGenericAction1Type("Anonymous 'Action1'", anonymousAction1);
        _inspectGenericAction1Type("Anonymous 'Action1<Vector2f>'", anonymousAction1Vector);
        _inspectGenericAction1Type("'ConcreteVectorHandler' implements 'Action1<Vector2f>'", handler);
    }

    static String staticGetText(String text) {
        return text;
    }

    static Class staticGetType(Class type) {
        return type;
    }

    /**
     * Concatenating with "" turns a null result into "null" instead of throwing. Catching
     * Exception keeps one failing probe from ending the run; the failure prints as ERROR with the
     * exception's simple name and message.
     */
    private static void printlnSafe(String prefix, Func<Object> getOutput) {
        String output;

        try {
            output = "" + getOutput.invoke();
        } catch (Exception e) {
            output = "ERROR -- '" + e.getClass().getSimpleName() + "' was thrown; \"" + e.getMessage() + "\"";
        }

        System.out.println(prefix + ": " + output);
    }

    /**
     * A named class implementing Action1<Vector2f> records that argument among its generic
     * interfaces, so getGenericTypeParam with index 0 yields Vector2f for it.
     */
    private static final class ConcreteVectorHandler implements Action1<Vector2f> {
        @Override
        public void invoke(Vector2f arg) {

        }
    }
}
