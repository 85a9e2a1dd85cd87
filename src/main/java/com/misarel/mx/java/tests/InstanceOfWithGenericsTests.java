/*
 * Checks what ClassOps.tryCast gives when two objects are cast to IScopeHolder<IMisarelUiScope>:
 * one that implements IScopeHolder and one that does not. For each, it prints whether the result
 * is non-null. The static block sets the Logger's default subclass before main runs.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.debugUtil.SystemLogger;
import com.misarel.mx.java.interfaces.IOwnableScope;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

final class InstanceOfWithGenericsTests {
  static {
    Logger.setDefaultSubclass(SystemLogger.class);
  }

  public static void main(String[] args) {
    final SomeUiClassImpl someUiClassInstance = new SomeUiClassImpl();
    // Both variables have the same declared type, so the two casts are identical; generic type
    // arguments are erased at run time, so a check can only see the raw IScopeHolder type.
    final IScopeHolder<IMisarelUiScope> someUiClassInstanceAsGenericScopeHolder = ClassOps.tryCast(someUiClassInstance);
    final IScopeHolder<IMisarelUiScope> someUiClassInstanceAsUiScopeHolder = ClassOps.tryCast(someUiClassInstance);

    System.out.println("(someUiClassInstanceAsGenericScopeHolder = ClassOps.tryCast(someUiClassInstance)) != null\t--> " +
                           (someUiClassInstanceAsGenericScopeHolder != null));
    System.out.println("(someUiClassInstanceAsUiScopeHolder = ClassOps.tryCast(someUiClassInstance)) != null\t--> " +
                           (someUiClassInstanceAsUiScopeHolder != null));

    final SomeNonUiClass someNonUiClassInstance = new SomeNonUiClass();
    // SomeNonUiClass implements no interface, so unlike the object above it is not an IScopeHolder
    // at all.
    final IScopeHolder<IMisarelUiScope> someNonUiClassInstanceAsGenericScopeHolder = ClassOps.tryCast(someNonUiClassInstance);
    final IScopeHolder<IMisarelUiScope> someNonUiClassInstanceAsUiScopeHolder = ClassOps.tryCast(someNonUiClassInstance);

    System.out.println("(someNonUiClassInstanceAsGenericScopeHolder = ClassOps.tryCast(someNonUiClassInstance)) != null\t--> " +
                           (someNonUiClassInstanceAsGenericScopeHolder != null));
    System.out.println("(someNonUiClassInstanceAsUiScopeHolder = ClassOps.tryCast(someNonUiClassInstance)) != null\t--> " +
                           (someNonUiClassInstanceAsUiScopeHolder != null));
  }

  /**
   * The scope type that SomeUiClassImpl names as its IScopeHolder type argument.
   */
  private interface IMisarelUiScope extends IOwnableScope {}

  private static class MisarelUiScope extends OwnableScopeObject implements IMisarelUiScope {}

  private static class SomeBaseUiClass {}

  private static final class SomeUiClassImpl extends SomeBaseUiClass implements IScopeHolder<IMisarelUiScope> {
    /**
     * Created with each instance and returned unchanged by getScope.
     */
    private final MisarelUiScope scope = new MisarelUiScope();

    private SomeUiClassImpl() {
      super();
    }

    @Override
    public IMisarelUiScope getScope() {
      return scope;
    }
  }

  private static final class SomeNonUiClass {}
}
