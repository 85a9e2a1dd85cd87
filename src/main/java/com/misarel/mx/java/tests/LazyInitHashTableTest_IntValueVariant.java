/*
 * Shows lazy creation in a LazyInitStrictHashtable with Integer values. onInitializeFromKey prints
 * and returns a random int, and an Action1 reads two keys several times, so the output shows when
 * initialization runs and what value each read returns.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.LazyInitStrictHashtable;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Action1;

import java.util.Random;

final class LazyInitHashTableTest_IntValueVariant {
  public static void main(String[] args) {
    final Random rndm = new Random();
    final LazyInitStrictHashtable<String, Integer> autoBindings = new LazyInitStrictHashtable<String, Integer>() {
      @Override
      protected Integer onInitializeFromKey(final String key) {
        final int nextInt = rndm.nextInt();
        System.out.println(StringOps.formatCSharpStyle("Initialized key-value pair [{0}, {1}].", key, nextInt));
        return nextInt;
      }
    };

    Action1<String> action = new Action1<String>() {
      @Override
      public void invoke(final String key) {
        // Assigning to int unboxes the Integer, which throws NullPointerException if get returns
        // null.
        final int intValue = autoBindings.get(key);
        System.out.println(StringOps.formatCSharpStyle("Retrieved value [{0}] for key [{1}].", intValue, key));
      }
    };

    action.invoke("asdfg");
    action.invoke("asdfg2");
    action.invoke("asdfg");
    action.invoke("asdfg2");
    action.invoke("asdfg2");
  }
}
