/*
 * Shows that a base constructor finishes before a subclass constructor body runs: constructing
 * DummyClassImpl prints the four lines in the order recorded in the OUTPUT comment.
 */
package com.misarel.mx.java.tests;

final class InheritedDefaultInitializerExecutionOrderTest {
  public static void main(String[] args) {
    new DummyClassImpl();
/* OUTPUT

DummyClassBase --> <default initializer call>
DummyClassBase --> <constructor call>
DummyClassImpl --> <default initializer call>
DummyClassImpl --> <constructor call>

 */
  }

  private abstract static class DummyClassBase {
    public DummyClassBase() {
      System.out.println("DummyClassBase --> <default initializer call>");
      System.out.println("DummyClassBase --> <constructor call>");
    }
  }

  private static final class DummyClassImpl extends DummyClassBase {
    public DummyClassImpl() {
      // The explicit super() runs DummyClassBase's constructor, with both its lines, before the
      // two lines below.
      super();
      System.out.println("DummyClassImpl --> <default initializer call>");
      System.out.println("DummyClassImpl --> <constructor call>");
    }
  }
}
