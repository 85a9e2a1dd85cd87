/*
 * Prints ObjectOps hash codes for up to five objects, first through tryHashCode and the
 * fixed-arity computeHashCodeFor, then through computeHashCodeForVarArgs, so the two paths can be
 * compared. Each group prints one call with a null argument and one without. Plain Object
 * instances use identity hash codes, so the numbers may differ between runs and are only
 * comparable within one run.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.ObjectOps;

final class VarargsHashCodeComputationTests {
    public static void main(String[] args){
        Object tempObj1 = new Object();
        Object tempObj2 = new Object();
        Object tempObj3 = new Object();
        Object tempObj4 = new Object();
        Object tempObj5 = new Object();

        // One-Arg Pre-Varargs...
        System.out.println("N/A");
        System.out.println("N/A");
        System.out.println(ObjectOps.tryHashCode(null));
        System.out.println(ObjectOps.tryHashCode(tempObj1));

        // Two-Arg Pre-Varargs...
        System.out.println(ObjectOps.computeHashCodeFor(tempObj1, null));
        System.out.println(ObjectOps.computeHashCodeFor(tempObj1, tempObj2));

        // Three-Arg Pre-Varargs...
        System.out.println(ObjectOps.computeHashCodeFor(tempObj1, tempObj2, null));
        System.out.println(ObjectOps.computeHashCodeFor(tempObj1, tempObj2, tempObj3));

        // Four-Arg Pre-Varargs...
        System.out.println(ObjectOps.computeHashCodeFor(tempObj1, tempObj2, tempObj3, null));
        System.out.println(ObjectOps.computeHashCodeFor(tempObj1, tempObj2, tempObj3, tempObj4));

        // Five-Arg Pre-Varargs...
        System.out.println(ObjectOps.computeHashCodeFor(tempObj1, tempObj2, tempObj3, tempObj4, null));
        System.out.println(ObjectOps.computeHashCodeFor(tempObj1, tempObj2, tempObj3, tempObj4, tempObj5));

        System.out.println();

        // Zero-Arg Varargs...
        System.out.println(ObjectOps.computeHashCodeForVarArgs());
        System.out.println(ObjectOps.computeHashCodeForVarArgs((Object[]) null));   // Null array itself.
        System.out.println(ObjectOps.computeHashCodeForVarArgs(new Object[] {null}));   // Single null element.

        // One-Arg Varargs...
        System.out.println(ObjectOps.computeHashCodeForVarArgs(tempObj1));
        // In the varargs groups the null is an extra element. This call therefore has the same
        // arguments as computeHashCodeFor(tempObj1, null) above, so the two printed values can be
        // compared directly.
        System.out.println(ObjectOps.computeHashCodeForVarArgs(tempObj1, null));

        // Two-Arg Varargs...
        System.out.println(ObjectOps.computeHashCodeForVarArgs(tempObj1, tempObj2));
        System.out.println(ObjectOps.computeHashCodeForVarArgs(tempObj1, tempObj2, null));

        // Three-Arg Varargs...
        System.out.println(ObjectOps.computeHashCodeForVarArgs(tempObj1, tempObj2, tempObj3));
        System.out.println(ObjectOps.computeHashCodeForVarArgs(tempObj1, tempObj2, tempObj3, null));

        // Four-Arg Varargs...
        System.out.println(ObjectOps.computeHashCodeForVarArgs(tempObj1, tempObj2, tempObj3, tempObj4));
        System.out.println(ObjectOps.computeHashCodeForVarArgs(tempObj1, tempObj2, tempObj3, tempObj4, null));

        // Five-Arg Varargs...
        System.out.println(ObjectOps.computeHashCodeForVarArgs(tempObj1, tempObj2, tempObj3, tempObj4, tempObj5));
    }
}
