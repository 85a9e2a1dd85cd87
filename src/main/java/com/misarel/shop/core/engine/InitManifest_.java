/*
 * Records the three SDK init phases for this package: early, late and extra-late. Each phase may
 * run once. Every phase sets its own flag and writes a label into the shared static module field,
 * so module holds the label of whichever phase ran last.
 */
package com.misarel.shop.core.engine;

import androidx.annotation.Keep;

import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.javalib.init.SdkModuleClass;

@Keep public final class InitManifest_ implements SdkModuleClass.InitManifest {
  static String module;

  static boolean earlyDone;

  static boolean mainDone;

  static boolean lateDone;

  @Override
  public void invokeAllEarly(SdkModuleClass.Initializer initializerRef) {
    // A second call to any phase throws before touching state, because the flags are static and
    // nothing here resets them.
    if(earlyDone) throw new InvokeOnInit.MultipleInitCallsException("Package com.misarel.shop.core.engine received multiple calls to invokeAllEarly.");
    earlyDone = true;
    module = "ShopEngine (EARLY)";
  }

  @Override
  public void invokeAllLate(SdkModuleClass.Initializer initializerRef) {
    if(mainDone) throw new InvokeOnInit.MultipleInitCallsException("Package com.misarel.shop.core.engine received multiple calls to invokeAllLate.");
    mainDone = true;
    module = "ShopEngine (LATE)";
  }

  @Override
  public void invokeAllExtraLate(SdkModuleClass.Initializer initializerRef) {
    if(lateDone) throw new InvokeOnInit.MultipleInitCallsException("Package com.misarel.shop.core.engine received multiple calls to invokeAllExtraLate.");
    lateDone = true;
    module = "ShopEngine (EXTRA_LATE)";
  }
}
