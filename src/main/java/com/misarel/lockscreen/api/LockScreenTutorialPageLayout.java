/*
 * A styled FrameLayout for a tutorial page that picks up a proceed button reference from its
 * LockScreenTutorialPageLayout styleable attributes. onStyleableAttrInit registers
 * bindProceedButton against that styleable, and bindProceedButton stores the view reference it
 * receives. getProceedButton later resolves that reference, returning null when it holds no view.
 */
package com.misarel.lockscreen.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.android.uiUtil.AttrViewRef;
import com.misarel.mx.android.uiUtil.StyledLayoutBase;

public class LockScreenTutorialPageLayout extends StyledLayoutBase.FrameLayoutImpl {
  /**
   * Assigned only in bindProceedButton, so it stays null until styleable initialization has run.
   */
  private AttrViewRef<View> proceedButton;

  public LockScreenTutorialPageLayout(@NonNull Context context) {
    super(context);
  }

  public LockScreenTutorialPageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public LockScreenTutorialPageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void bindProceedButton(AttrViewRef.StyleableAttrInitializer attrInitializer) {
    proceedButton = attrInitializer.getViewRef(R.styleable.LockScreenTutorialPageLayout_proceedButton);
  }

  /**
   * Must be called after styleable initialization, since it dereferences proceedButton without a
   * null check.
   */
  @Nullable
  public View getProceedButton() {
    return proceedButton.hasValue() ? proceedButton.value() : null;
  }

  @Override
  protected void onStyleableAttrInit(StyledLayoutBase.StyleableInitializer styleableInitializer) {
    styleableInitializer.initStyleable(R.styleable.LockScreenTutorialPageLayout, this::bindProceedButton);
  }
}
