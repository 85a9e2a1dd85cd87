package com.misarel.mx.java;

import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.NonNull;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.LinkedList;

public final class LinkedListOps {

  private LinkedListOps() {}

  /**
   * <p>
   *   Inserts and item before another item at the specified index
   *   in a linked list.
   * </p>
   * @param _this Affected linked list.
   * @param index Index to insert at.
   * @param item item to insert.
   * @param <T> Parameter to represent the type used in the association.
   */
  @PendingTests
  public static <T> void insertBeforeIn(LinkedList<T> _this, int index, T item) {
    // Only indices of existing elements are accepted.
    if (!isIndexInBoundsOf(_this, index)) throw new ArrayIndexOutOfBoundsException();

    // Append a temporary slot, then shift the elements after index one position to the right.
    _this.addLast(null);

    // Walks from the new last slot down to index+1, copying each element from its left neighbour.
    // Example: [a,b,c] with index 1 becomes [a,b,c,null], then [a,b,b,c], then item goes to 1
    // giving [a,item,b,c].
    for (int i = _this.size() - 1; i >= index + 1; i--) {
      _this.set(i, _this.get(i - 1));
    }

    // The slot at index now holds a duplicate of the element that was shifted right, so
    // overwriting it completes the insert.
    _this.set(index, item);
  }

  @PendingTests
  public static <T> void insertBeforeWhereIn(LinkedList<T> dest, T item, InsertBeforeWhereClause<T> clause) {
    // Inserts before the first element the clause accepts. On an empty list, or when nothing
    // matches, the item is appended instead.
    for (int i = 0; i < dest.size(); i++) {
      if (clause.evaluate(dest.get(i))) {
        // The return stops the loop, so only one copy is ever inserted.
        dest.add(i, item);
        return;
      }
    }

    dest.addLast(item);
  }

  /**
   * Negative indices and indices at or past size are out of bounds, so an empty list rejects every
   * index.
   */
  public static <T> boolean isIndexInBoundsOf(LinkedList<T> _this, int index) {
    if (index >= _this.size()) return false;
    return index >= 0;
  }

  /**
   * <p>
   * Moves an element from its position in the original list
   * to the first index in the list.
   * </p>
   * <p>
   * Note: This might cause unexpected behavior if the list contains
   * duplicate elements and the requested element is one of them.
   * </p>
   * @param subjectList Linked list to modify.
   * @param targetElement Element to perform the move on.
   * @return True if the operation was successful, false otherwise.
   */
  public static <T> boolean moveElementToFront(LinkedList<T> subjectList, @NonNull T targetElement) {
    if (targetElement == null) throw new NullArgumentException("targetElement");

    // remove(Object) drops only the first equal element; later duplicates keep their places.
    if (!subjectList.remove(targetElement)) return false;

    subjectList.addFirst(targetElement);
    return true;
  }

  /**
   * <p>
   *   Attempts to move an element to the back of the list.
   * </p>
   * @param subjectList Linked list to modify.
   * @param <T> Parameter to represent the type used in the association.
   * @return True if the operation was successful, false otherwise.
   *
   * @param targetElement Element to perform the move on.
   * @throws NullArgumentException If the targetElement is null.
   */
  public static <T> boolean tryMoveElementToBackIn(LinkedList<T> subjectList, @NonNull T targetElement) {
    if (targetElement == null) throw new NullArgumentException("targetElement");

    // A false result means the list had no element equal to targetElement and is left unchanged.
    if (!subjectList.remove(targetElement)) return false;

    subjectList.addLast(targetElement);
    return true;
  }

  public interface InsertBeforeWhereClause<T> {
    boolean evaluate(T item);
  }

}
