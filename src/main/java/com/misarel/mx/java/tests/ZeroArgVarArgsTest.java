/*
 * Prints whether ArrayOps.newFromVarArgs returns null, and its length, for two arguments and for
 * none.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.ArrayOps;
import com.misarel.mx.java.StringOps;

final class ZeroArgVarArgsTest {
    private static <T> void evaluate(T[] subject){
        System.out.println(StringOps.formatCSharpStyle("evaluate(...) ---- subject != null >> {0} -- subject.length >> {1}",
                (subject != null),
                (subject != null) ? subject.length : null));
    }

    public static void main(String[] args){
        evaluate(ArrayOps.<String>newFromVarArgs("asdfgh", "jhgfdesw"));
        // A call with no arguments passes an empty array to the varargs parameter. The length
        // prints as null only if the result is null.
        evaluate(ArrayOps.<String>newFromVarArgs());
    }
}
