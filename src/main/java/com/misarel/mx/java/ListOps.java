/*
 * Static helpers for java.util.List and the library's IReadableList: read-only views, index
 * searches, first/last access and removal, index checks, swapping, and trimming. The read-only
 * views forward every call to the list they wrap, so later changes to that list show through.
 * asReadonlyCopy avoids this by taking a snapshot first. The first/last accessors and removers
 * throw CountInArgumentOutOfBoundsException on an empty list instead of relying on the list's own
 * index errors. Trimming hands CollectionOps.trimToLength a callback that removes one element per
 * call through removeLastFrom or removeFirstFrom.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.CountInArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IReadableList;
import com.misarel.mx.java.markerAnnotations.NonNull;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ListOps {

  private ListOps() {}

  /**
   * The anonymous view keeps no state of its own; get, iterator and size each call straight
   * through to _this on every use.
   */
  public static <T> IReadableList<T> asReadonly(final List<T> _this) {
    return new IReadableList<T>() {
      @Override
      public T get(int index) {
        return _this.get(index);
      }

      @Override
      public Iterator<T> iterator() {
        return _this.iterator();
      }

      @Override
      public int size() {
        return _this.size();
      }
    };
  }

  public static <T> IReadableList<T> asReadonlyCopy(final List<T> _this) {
    // Copying into a new ArrayList first means the returned view no longer follows changes made to
    // _this afterwards.
    return asReadonly(new ArrayList<>(_this));
  }

  /**
   * The result is a boxed Integer so that "not found" can be null; matching uses
   * ObjectOps.genericEquals, and only the target itself is required to be non-null.
   */
  @Nullable
  public static <T> Integer firstIndexOf(@NonNull T target, List<T> subject) {
    if (target == null) throw new NullArgumentException("target");

    for (int i = 0; i < subject.size(); i++) {
      if (ObjectOps.genericEquals(subject.get(i), target)) return i;
    }

    return null;
  }

  public static <T> T getFirstFrom(List<T> subject) {
    if (subject.isEmpty()) throw new CountInArgumentOutOfBoundsException("List is empty.");

    return subject.get(0);
  }

  /**
   * Returns the index of the first element for which the predicate yields true, or null when none
   * does; because the Boolean is unboxed, a predicate returning null throws NullPointerException.
   */
  @Nullable
  @PendingTests()
  public static <T> Integer getFirstIndex(List<T> subject, Func1<T, Boolean> predicate) {
    if (predicate == null) throw new NullArgumentException("predicate");

    for (int i = 0; i < subject.size(); i++) {
      if (predicate.invoke(subject.get(i))) return i;
    }

    return null;
  }

  /**
   * The IReadableList overloads mirror the List ones but use isEmpty below, because IReadableList
   * offers only size.
   */
  public static <T> T getFirstFrom(IReadableList<T> subject) {
    if (isEmpty(subject)) throw new CountInArgumentOutOfBoundsException("List is empty.");

    return subject.get(0);
  }

  public static <T> T getLastFrom(List<T> subject) {
    if (subject.isEmpty()) throw new CountInArgumentOutOfBoundsException("List is empty.");

    return subject.get(subject.size() - 1);
  }

  public static <T> T getLastFrom(IReadableList<T> subject) {
    if (isEmpty(subject)) throw new CountInArgumentOutOfBoundsException("List is empty.");

    return subject.get(subject.size() - 1);
  }

  @Nullable
  public static <T> Integer firstIndexOf(@NonNull T target, IReadableList<T> subject) {
    if (target == null) throw new NullArgumentException("target");

    for (int i = 0; i < subject.size(); i++) {
      if (ObjectOps.genericEquals(subject.get(i), target)) return i;
    }

    return null;
  }

  public static <T> boolean isEmpty(IReadableList<T> subject) {
    // Guards against an IReadableList implementation reporting a negative size, which would
    // otherwise count as non-empty.
    if (subject.size() < 0) throw new FailsafeException();

    return subject.size() == 0;
  }

  @PendingTests
  public static <T> boolean isIndexInBoundsOf(List<T> subject, int index) {
    if (index < 0) return false;

    return index < subject.size();
  }

  public static <T> IReadableList<T> newEmptyReadonly() {
    return asReadonly(new ArrayList<T>());
  }

  public static <T> T removeFirstFrom(List<T> subject) {
    if (subject.isEmpty()) throw new CountInArgumentOutOfBoundsException("List is empty.");

    return subject.remove(0);
  }

  public static <T> T removeLastFrom(List<T> subject) {
    if (subject.isEmpty()) throw new CountInArgumentOutOfBoundsException("List is empty.");

    return subject.remove(subject.size() - 1);
  }

  @PendingTests
  public static <T> void swapAtIndicesIn(List<T> affectedList, int index1, int index2) {
    if (affectedList.size() <= index1) throw new ArgumentOutOfBoundsException("index1");
    if (affectedList.size() <= index2) throw new ArgumentOutOfBoundsException("index2");

    // index1's value must be saved before it is overwritten; swapping 0 and 2 in [a,b,c] gives
    // [c,b,c] after the first set and [c,b,a] after the second.
    T potentialIndex1Value = affectedList.get(index1);

    affectedList.set(index1, affectedList.get(index2));
    affectedList.set(index2, potentialIndex1Value);
  }

  /**
   * Each time CollectionOps.trimToLength invokes the callback, one element is dropped from the
   * end, so the earliest elements are the ones kept.
   */
  public static <T> void trimFromEndToLength(List<T> subject, int maxLength) {
    CollectionOps.trimToLength(subject, maxLength, new Action1<List<T>>() {
      @Override
      public void invoke(List<T> arg) {
        removeLastFrom(arg);
      }
    });
  }

  /**
   * Same as trimFromEndToLength, but each callback drops the first element, so the most recent
   * elements are kept.
   */
  public static <T> void trimFromStartToLength(List<T> subject, int maxLength) {
    CollectionOps.trimToLength(subject, maxLength, new Action1<List<T>>() {
      @Override
      public void invoke(List<T> arg) {
        removeFirstFrom(arg);
      }
    });
  }

}
