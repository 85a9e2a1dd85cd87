package com.misarel.content.core.apiImpl;

/**
 * Non-instantiable holder class of the Content package implementations.
 */
public final class MisarelContentImpls {
  // -----------------------------------
  // Constructors
  // -----------------------------------

  /**
   * Not externally constructible.
   */
  private MisarelContentImpls() {
    // do nothing
  }
}
