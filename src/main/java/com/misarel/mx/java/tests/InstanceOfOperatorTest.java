/*
 * Prints the result of instanceof for an ArrayList subclass tested against itself, its superclass
 * and an interface, and for a null reference.
 */
package com.misarel.mx.java.tests;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class InstanceOfOperatorTest {
  public static void main(String[] args) {
    TestOps.outputEvaluationResult(new IntList() instanceof IntList, "new IntList() instanceof IntList");
    TestOps.outputEvaluationResult(new IntList() instanceof ArrayList, "new IntList() instanceof ArrayList");
    TestOps.outputEvaluationResult(new IntList() instanceof Collection, "new IntList() instanceof Collection");
    // instanceof on null is false for any type, so this line always reports false.
    TestOps.outputEvaluationResult((Object)null instanceof String, "(null) instanceof String");
  }

  static final class IntList extends ArrayList<Integer> implements List<Integer> {}

  static final class IntSet extends HashSet<Integer> implements Set<Integer> {}
}
