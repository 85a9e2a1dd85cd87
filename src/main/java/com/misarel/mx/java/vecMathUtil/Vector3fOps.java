package com.misarel.mx.java.vecMathUtil;

import javax.vecmath.Vector3f;

/**
 *
 * Utility class for computations on Vector3f collections and default instances.
 * This could technically be an abstract class since its all static stuff
 * and we never want to construct it.
 *
 */
public final class Vector3fOps {

  /**
   * Please do not call the private constructor.
   */
  private Vector3fOps() {
  }

  /**
   * Places the average of the Vector3f values in output, or NaN components
   * if there are no values.
   *
   * @param vectors
   *          The Vector3f collection to average
   *
   * @param output
   *          The Vec3f to store the result at (MUST NOT be null)
   */
  public static void computeAvg(final Iterable<Vector3f> vectors,
      final Vector3f output) {

    // Reset first so a reused output does not carry its old value into the sum; this also means
    // output must not be one of the vectors, or its running value is what later gets added.
    output.set(0, 0, 0);
    int n = 0;

    for (Vector3f v : vectors) {
      output.add(v);
      n++;
    }

    if (n > 0) {
      // Scale by the reciprocal once instead of dividing each component; with three vectors
      // summing to (3, 6, 9), scaling by 1/3 gives (1, 2, 3).
      output.scale(1f / n);
    } else {
      // An empty collection would otherwise leave (0, 0, 0), which looks like a real average; NaN
      // marks that there was nothing to average.
      output.set(Float.NaN, Float.NaN, Float.NaN);
    }
  }

  /**
   * Places sum of the Vector3f values in in output.
   *
   * @param vectors
   *          The Vector3f collection to sum up
   *
   * @param output
   *          The Vec3f to store the result at (MUST NOT be null)
   */
  public static void computeSum(final Iterable<Vector3f> vectors,
      final Vector3f output) {
    // An empty collection leaves output at (0, 0, 0) rather than NaN, unlike the average.
    output.set(0, 0, 0);
    for (Vector3f v : vectors) {
      output.add(v);
    }
  }

  // <editor-fold defaultstate="collapsed" desc="Default Instance Generators">

  public static Vector3f newBack() {
    // Each call builds a new instance, so callers may change the result without touching other
    // callers' copies.
    return new Vector3f(0, 0, -1);
  }

  public static Vector3f newDown() {
    return new Vector3f(0, -1, 0);
  }

  public static Vector3f newForward() {
    return new Vector3f(0, 0, 1);
  }

  public static Vector3f newLeft() {
    return new Vector3f(-1, 0, 0);
  }

  public static Vector3f newRight() {
    return new Vector3f(1, 0, 0);
  }

  public static Vector3f newUp() {
    return new Vector3f(0, 1, 0);
  }

  //</editor-fold>

  /**
   * Returns the sum of the Vector3f values.
   *
   * @param vectors
   *          The Vector3f collection to sum up
   * @return the sum of the Vector3f's
   */
  public static Vector3f computeSum(final Iterable<Vector3f> vectors) {
    final Vector3f result = new Vector3f();
    // The fresh result is not in vectors, so the reset inside cannot clobber an input.
    computeSum(vectors, result);
    return result;
  }

  /**
   * Returns the average of the Vector3f values.
   *
   * @param vectors
   *          The Vector3f collection to average
   * @return the average of the Vector3f's
   */
  public static Vector3f computeAvg(final Iterable<Vector3f> vectors) {
    final Vector3f result = new Vector3f();
    computeAvg(vectors, result);
    return result;
  }

}
