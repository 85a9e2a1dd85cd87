/*
 * Checks equals symmetry and hash-code agreement for Tuple2 and DirectedPair. main compares a base
 * tuple with itself, with tuples differing in the first or second value, with an equal-valued
 * distinct tuple and with the swapped pair. It then repeats these against DirectedPair values and
 * among DirectedPairs.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.DirectedPair;
import com.misarel.mx.java.Tuple2;

final class TupleTests {

    /**
     * Both parameters accept any Tuple2, so a DirectedPair can also be passed, letting one call
     * compare the two classes in both directions.
     */
    private static void evaluate(Tuple2<? extends Object, ? extends Object> a, Tuple2<? extends Object, ? extends Object> b){
        System.out.println("Evaluating " + a.toStringShort() + " vs " + b.toStringShort() + "...");

        System.out.println(" >  a.equals(b):" + "                   " + a.equals(b));
        System.out.println(" >  b.equals(a):" + "                   " + b.equals(a));
        // Java requires equal objects to report equal hash codes, so read this line together with
        // the two equals lines above it.
        System.out.println(" >  a.hashCode() == b.hashCode():" + "  " + (a.hashCode() == b.hashCode()));

        System.out.println();
    }

    public static void main(String[] args){
        // Tuple2<...>
        Tuple2<Integer, Integer> t20 = new Tuple2<Integer, Integer>(2, 32);
        Tuple2<Integer, Integer> t21 = new Tuple2<Integer, Integer>(5, 32);
        Tuple2<Integer, Integer> t22 = new Tuple2<Integer, Integer>(2, 21);
        Tuple2<Integer, Integer> t23 = new Tuple2<Integer, Integer>(2, 32);
        // Same values as t20 in swapped order, which separates ordered from unordered comparison.
        Tuple2<Integer, Integer> t24 = new Tuple2<Integer, Integer>(32, 2);
        // DirectedPair<...>
        DirectedPair<Integer> d20 = new DirectedPair<Integer>(2, 32);
        DirectedPair<Integer> d21 = new DirectedPair<Integer>(5, 32);
        DirectedPair<Integer> d22 = new DirectedPair<Integer>(2, 21);
        DirectedPair<Integer> d23 = new DirectedPair<Integer>(2, 32);
        DirectedPair<Integer> d24 = new DirectedPair<Integer>(32, 2);

        // Tuple vs Tuple...
        evaluate(t20, t20);
        evaluate(t20, t21);
        evaluate(t20, t22);
        evaluate(t20, t23);
        evaluate(t20, t24);
        // Mixed-class pairs holding the same values as the Tuple2 cases above.
        evaluate(t20, d20);
        evaluate(t20, d21);
        evaluate(t20, d22);
        evaluate(t20, d23);
        evaluate(t20, d24);

        // Directed Pair vs Directed Pair...
        evaluate(d20, d20);
        evaluate(d20, d21);
        evaluate(d20, d22);
        evaluate(d20, d23);
        evaluate(d20, d24);
    }
}
