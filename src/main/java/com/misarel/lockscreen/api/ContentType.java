package com.misarel.lockscreen.api;

import androidx.annotation.Nullable;

import com.misarel.mx.java.interfaces.IHasId;

/**
 * Type of a content item, as the server's contentTypeId names it; ids without a constant read as
 * null (no type).
 */
public enum ContentType implements IHasId {
  /**
   * get returns the first constant whose id matches, so ids must not repeat.
   */
  NEWS(1),
  ARTICLES(2);

  private final int id;

  ContentType(int id) {
    this.id = id;
  }

  @Override
  public int getId() {
    return id;
  }

  /**
   * Null for a null id and for an id no constant has.
   */
  @Nullable
  public static ContentType get(@Nullable Integer id) {
    if (id == null) {
      return null;
    }
    for (ContentType value : values()) {
      // Unboxes id; the null check above keeps this from throwing.
      if (value.id == id) {
        return value;
      }
    }
    return null;
  }
}
