package com.misarel.mx.java.vecMathUtil;

import com.misarel.mx.java.miscUtil.ObjectSampler;
import javax.vecmath.Vector3f;

/**
 *
 * Specification for <code>ObjectSampler&lt;Vector3f&gt;</code> that
 * ensures Vector3f objects are enqueued as a deep copy so incoming samples
 * are never corrupted by post-sample modifications to the original Vector3f.
 *
 */
public final class Vector3fSampler extends ObjectSampler<Vector3f> {

  /**
   * Creates a new Vector3f sampler.
   *
   * @param maxCapacity
   *          The maximum number of samples to keep
   */
  public Vector3fSampler(int maxCapacity) {
    super(maxCapacity);
  }

  /**
   * Generates a deep copy of the passed Vector3f, then passes that
   * deep copy on to ObjectSampler.enqueue(<Vector3f>).
   *
   * @param value
   *          A Vector3f value
   */
  @Override
  public void enqueue(Vector3f value) {
    // The copy is what gets stored, so later changes to the caller's vector do not reach the
    // stored sample.
    super.enqueue(new Vector3f(value));
  }

  /**
   * Enqueues the actual Vector3f explicitly, allowing direct manipulation and removal
   * of the object to produce slightly better performance at the cost of coding simplicity.
   *
   * IMPORTANT: Wrong use of this method cause significant problems with your sampler due to
   * mutability issues if you pull a passed Vector3f out of context and use its data while it
   * is actively modified!
   *
   * @param value
   *          The Vector3f to enqueue
   */
  public void enqueueDirect(Vector3f value) {
    // The caller's own instance is stored, so any later change to it also changes the sample held
    // here; this skips the copy the overridden enqueue makes.
    super.enqueue(value);
  }

}
