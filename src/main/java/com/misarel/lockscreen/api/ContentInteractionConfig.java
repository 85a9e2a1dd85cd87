package com.misarel.lockscreen.api;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.misarel.mx.java.exceptions.AssertionFailureException;
import com.misarel.sdk.androidlib.StringWrapper;

import java.util.EnumMap;

/**
 * Configures how the user launches content: a standard input mode, per content type overrides of
 * it, and the confirmation tap asked for before the content opens.
 */
public final class ContentInteractionConfig {
  @Nullable
  private LockScreenConfiguration.InteractionMode standardInputMode;

  /**
   * Holds only the overrides; a type absent here falls back to standardInputMode.
   */
  private final EnumMap<ContentType, LockScreenConfiguration.InteractionMode> contentTypeVsInputMode = new EnumMap<>(ContentType.class);

  private final ConfirmationTapSubConfig confirmationTapSubConfig = new ConfirmationTapSubConfig();

  /**
   * Only the standard mode is checked; overrides and the confirmation tap settings may stay unset.
   */
  public void _assertIsValid() {
    if (standardInputMode == null) {
      throw new AssertionFailureException("standardInputMode != null");
    }
  }

  /**
   * Input mode used for every content type without an override.
   */
  public ContentInteractionConfig setStandardInputMode(LockScreenConfiguration.InteractionMode inputMode) {
    standardInputMode = inputMode;
    return this;
  }

  /**
   * Content of the given types is launched with the given input mode instead of the standard one;
   * a later call for the same type replaces the earlier one.
   */
  public ContentInteractionConfig addContentTypeInputModeGroupOverride(LockScreenConfiguration.InteractionMode inputMode, ContentType... contentTypes) {
    // An empty contentTypes leaves the overrides unchanged. A null element makes EnumMap.put throw
    // NullPointerException. A null inputMode stored here makes the type fall back to the standard
    // mode, because the lookup then reads null.
    for (ContentType contentType : contentTypes) {
      contentTypeVsInputMode.put(contentType, inputMode);
    }
    return this;
  }

  /**
   * Whether a confirmation tap is asked for on every content type, rather than only on content
   * that requires a tap on its view.
   */
  public ContentInteractionConfig employConfirmationTapForAllContentTypes(boolean value) {
    confirmationTapSubConfig.employForAllContentTypes = value;
    return this;
  }

  /**
   * Layout shown instead of the built-in confirmation tap prompt.
   */
  public ContentInteractionConfig setCustomConfirmationTapPromptLayout(@LayoutRes int layoutResId) {
    confirmationTapSubConfig.customPromptLayoutResId = layoutResId;
    return this;
  }

  /**
   * Content without a type (null) and types without an override use the standard input mode.
   */
  public LockScreenConfiguration.InteractionMode getInputModeForContentType(@Nullable ContentType contentType) {
    // A null type skips the lookup and goes straight to the standard mode.
    final LockScreenConfiguration.InteractionMode result = (contentType == null) ? null : contentTypeVsInputMode.get(contentType);
    // Null when no standard mode was set and no override applies.
    return (result != null) ? result : standardInputMode;
  }

  /**
   * Returns the instance the setters write to, so it reflects later calls too.
   */
  public ConfirmationTapSubConfig getConfirmationTapSubConfig() {
    return confirmationTapSubConfig;
  }

  public static final class ConfirmationTapSubConfig {
    /**
     * False until employConfirmationTapForAllContentTypes is called.
     */
    private boolean employForAllContentTypes;

    @LayoutRes
    @Nullable
    private Integer customPromptLayoutResId;

    @Nullable
    private StringWrapper customPromptText;

    public boolean shouldEmployForAllContentTypes() {
      return employForAllContentTypes;
    }

    @LayoutRes
    @Nullable
    public Integer getCustomPromptLayoutResId() {
      return customPromptLayoutResId;
    }

    /**
     * Text of the built-in prompt; null keeps the layout's own text.
     */
    @Nullable
    public StringWrapper getCustomPromptText() {
      return customPromptText;
    }
  }
}
