/*
 * Checks that instances with equal contents act as one key in a LazyInitStrictHashtable. Four
 * DummyClass objects, the first and fourth built from the same string and enum, are passed to get
 * on a table whose onInitializeFromKey hands out a rising counter. The table's keys and values are
 * then printed by index through __getInternalInstance.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.LazyInitStrictHashtable;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.StringOps;

final class HashtableWithOverriddenEqualsAndHashcodeTest {
  /**
   * Next value handed out by onInitializeFromKey; it starts at 0 and rises by one per call.
   */
  private static int dummyInstanceCount;

  public static void main(String[] args) {
    //Prepare variables
    final DummyClass[] dummyClasses = { new DummyClass("asdfghj", DummyEnum.A), new DummyClass("hgfds", DummyEnum.B),
                                        new DummyClass("iemciea", DummyEnum.A), new DummyClass("asdfghj", DummyEnum.A) };

    //Create LazyInit-Hashtable instance
    LazyInitStrictHashtable<DummyClass, Integer> lazyInitTable = new LazyInitStrictHashtable<DummyClass, Integer>() {
      @Override
      protected Integer onInitializeFromKey(final DummyClass dummyClass) {
        return dummyInstanceCount++;
      }
    };

    //Populate instance
    for (int i = 0, instanceCount = 4; i < instanceCount; i++) {
      lazyInitTable.get(dummyClasses[i]);
    }

    //Output content
    for (int i = 0; i < lazyInitTable.__getInternalInstance().getKeyCount(); i++) {
      System.out.println(StringOps.formatCSharpStyle("{0} -> {1}", lazyInitTable.__getInternalInstance().getKeyAt(i),
                                                     lazyInitTable.__getInternalInstance().getValueFromKeyAtIndex(i)));
    }
  }

  private enum DummyEnum { A, B, C }

  private static final class DummyClass {
    private final String stringValue0;
    private final DummyEnum enumValue0;

    public DummyClass(final String stringValue0, final DummyEnum enumValue0) {
      this.stringValue0 = stringValue0;
      this.enumValue0 = enumValue0;
    }

    @Override
    public boolean equals(Object obj) {
      //Try to do class cast
      DummyClass dc;

      // When obj is not converted to a DummyClass, the comparison falls back to Object.equals,
      // which is reference identity.
      if ((dc = ClassOps.tryCastNullableTo(DummyClass.class, obj)) == null) {
        return super.equals(obj);
      }

      //Compare properties
      if (!ObjectOps.genericEquals(stringValue0, dc.stringValue0)) {
        return false;
      }

      if (!ObjectOps.genericEquals(enumValue0, dc.enumValue0)) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      // Hashes the same two fields that equals compares, so equal instances hash alike, as a
      // hashed table needs.
      return ObjectOps.computeHashCodeFor(stringValue0, enumValue0);
    }

    @Override
    public String toString() {
      // super.toString is Object's: class name, '@', then the hex hashCode; since hashCode is
      // overridden, the first and fourth instances print the same suffix.
      return super.toString() + StringOps.formatCSharpStyle(" { stringValue0=\"{0}\", enumValue0=\"{1}\" }",
                                                            stringValue0, enumValue0);
    }
  }
}
