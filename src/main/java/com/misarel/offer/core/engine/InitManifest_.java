/*
 * Init manifest for the offer engine module with three phases, early, late and extra late. Each
 * phase method may run once per process, because its guard flag is static and never reset. A
 * second call throws MultipleInitCallsException. The only other work is recording the phase that
 * ran last in module.
 */
package com.misarel.offer.core.engine;

import androidx.annotation.Keep;

import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.javalib.init.SdkModuleClass;

@Keep
public final class InitManifest_ implements SdkModuleClass.InitManifest {
  /**
   * Label of the most recently run phase, overwritten by each phase in turn.
   */
  static String module;

  static boolean earlyDone;

  static boolean mainDone;

  static boolean lateDone;

  @Override
  public void invokeAllEarly(SdkModuleClass.Initializer init) {
    // A repeat call fails before changing any state, so a duplicate leaves the earlier label in
    // place.
    if (earlyDone) {
      throw new InvokeOnInit.MultipleInitCallsException(
          "Package com.misarel.offer.core.engine received multiple calls to invokeAllEarly.");
    }
    earlyDone = true;
    InitManifest_.module = "OfferEngine (EARLY)";
  }

  @Override
  public void invokeAllLate(SdkModuleClass.Initializer init) {
    // The late phase is guarded by mainDone, while lateDone guards the extra-late phase.
    if (mainDone) {
      throw new InvokeOnInit.MultipleInitCallsException(
          "Package com.misarel.offer.core.engine received multiple calls to invokeAllLate.");
    }
    mainDone = true;
    InitManifest_.module = "OfferEngine (LATE)";
  }

  @Override
  public void invokeAllExtraLate(SdkModuleClass.Initializer init) {
    if (lateDone) {
      throw new InvokeOnInit.MultipleInitCallsException(
          "Package com.misarel.offer.core.engine received multiple calls to invokeAllExtraLate.");
    }
    lateDone = true;
    InitManifest_.module = "OfferEngine (EXTRA_LATE)";
  }
}
