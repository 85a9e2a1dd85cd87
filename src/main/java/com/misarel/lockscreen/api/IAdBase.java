/*
 * Declares one lock-screen content item: its open, close and dispose lifecycle, its shown text,
 * media and ids, its like state, its interaction hints, and hints for loading or releasing
 * resources as it nears or leaves the screen. The default methods hand their work to
 * IAdBaseDefaults, so implementers supply only the abstract members.
 */
package com.misarel.lockscreen.api;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.misarel.mx.android.bitmapPooling.IBitmapPool;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.time.Timestamp;

/**
 * A content item the lock screen shows on one page of its content pager.
 */
public interface IAdBase {

  /**
   * Marks the item as opened (launched); returns false when it already was. The callback, when
   * given, runs once the opening has been handled in the background.
   */
  boolean open(@Nullable Action backgroundCallback);

  @CallSuper
  default boolean open() {
    return IAdBaseDefaults.open(this);
  }

  /**
   * Marks the item as closed with the given code; returns false when it was not open.
   */
  boolean close(Integer closeCode);

  boolean isOpen();

  void dispose(String disposalReason);

  String debugUtil_getDisposalReason();

  Timestamp debugUtil_getInstantiationTimestamp();

  boolean debugUtil_isDisposed();

  /**
   * Reports extra state to the handler as label and value pairs.
   */
  void debugUtil_getAdditionalStateInfo(Action2<String, Object> labeledValueHandler);

  String getAdId();

  String getTitle();

  String getSubTitle();

  String getBodyText();

  String getMediaUrl();

  @Nullable
  ContentType getContentType();

  Integer getLocationId();

  Long getRecordId();

  Integer getScheduleId();

  @Nullable
  IQAMenu getMenu();

  boolean isExpired();

  boolean isForward();

  boolean isHistory();

  boolean isReady();

  boolean isLikeable();

  boolean isMarkedLiked();

  void markLiked(boolean liked);

  /**
   * Passes the item to IAdBaseDefaults, which holds the toggle logic.
   */
  default void toggleMarkedLiked() {
    IAdBaseDefaults.toggleMarkedLiked(this);
  }

  boolean isInteractionAvailable();

  @Nullable
  String getIncludedInteractionPromptText();

  boolean requiresViewTapToInteract();

  void setLockScreenMode(Integer lockScreenMode);

  /**
   * The item is off screen for now: temporary resources (bitmaps) may be released.
   */
  void onTempResourcesUnloadHint();

  /**
   * The item is about to be shown: acquire its resources from the pool.
   */
  void onUsageImminent(IBitmapPool bitmapPool);

  /**
   * The checks run in IAdBaseDefaults.validateContent, and content that fails them raises
   * ContentValidationException.
   */
  default void validateContent() throws ContentValidationException {
    IAdBaseDefaults.validateContent(this);
  }

  /**
   * Thrown by validateContent for content that can't be shown.
   */
  class ContentValidationException extends Exception {
    public ContentValidationException(String message) {
      super(message);
    }
  }
}
