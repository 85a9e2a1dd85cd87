package com.misarel.lockscreen.api;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.misarel.mx.java.Initialize;
import com.misarel.mx.java.exceptions.AssertionFailureException;
import com.misarel.mx.java.interfaces.IReturnsSelf;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.interfaces.ReturnsSelfDefaults;
import com.misarel.sdk.androidlib.StringWrapper;

import java.util.ArrayList;

/**
 * Base class for configuring individual lockscreen tutorials.
 */
public abstract class TutorialConfig<TSelf extends TutorialConfig<TSelf>> implements IReturnsSelf {
  /**
   * Pages appear in the order added; the index used by getPageSpecsAtIndex is the insertion
   * position.
   */
  private final ArrayList<PageSpecs> pageSpecsList = new ArrayList<>();

  /**
   * Subclasses overriding this must call super so the empty-list check and per-page checks still
   * run.
   */
  @CallSuper
  public void _assertIsValid() {
    // A tutorial with no pages is rejected, as is any page failing its own check.
    if (pageSpecsList.isEmpty()) {
      throw new AssertionFailureException("!pageSpecsList.isEmpty()");
    }

    for (var specs : pageSpecsList) {
      specs._assertIsValid();
    }
  }

  /**
   * Adds a lockscreen tutorial page.
   *
   * @param specs The specifications and concrete configuration of the tutorial page to add.
   * @return this
   */
  public final TSelf addPage(PageSpecs specs) {
    // A null specs is stored as is, and _assertIsValid would then fail on it.
    pageSpecsList.add(specs);
    return (TSelf) self();
  }

  /**
   * Returns the live list, so callers can see pages added afterwards.
   */
  public final Iterable<PageSpecs> getAllPageSpecs() {
    return pageSpecsList;
  }

  public final int getPageCount() {
    return pageSpecsList.size();
  }

  public final PageSpecs getPageSpecsAtIndex(int index) {
    // Throws IndexOutOfBoundsException for an index outside 0 to getPageCount() minus one.
    return pageSpecsList.get(index);
  }

  /**
   * Adds a lockscreen tutorial page.
   *
   * @param specsInitializer Initializes the concrete value object for the page.
   * @return this
   */
  public final <TPageSpecs extends PageSpecs<TPageSpecs>> TSelf addPage(Class<TPageSpecs> specsClass, Initializer<TPageSpecs> specsInitializer) {
    // Creates the specs through Initialize.newInstanceOf, which needs a class it can instantiate,
    // then adds it like the other overload.
    return addPage(Initialize.newInstanceOf(specsClass, specsInitializer));
  }

  @Override
  public Object self() {
    return ReturnsSelfDefaults.self(this);
  }

  /**
   * Base class for all specifications and concrete configuration values for all lockscreen tutorial pages.
   */
  @SuppressWarnings("unchecked")
  public static abstract class PageSpecs<TSelf extends PageSpecs<TSelf>> {
    /**
     * Unchecked cast, valid only while each subclass passes itself as TSelf, as CustomPageSpecs
     * and SnackbarPageSpecs do.
     */
    protected final TSelf self() {
      return (TSelf) this;
    }

    @Nullable
    private PageListener pageListener;

    /**
     * Dimming defaults to on; a page must call setBackgroundDimmingEnabled(false) to turn it off.
     */
    private boolean isBackgroundDimmingEnabled = true;

    @CallSuper
    public void _assertIsValid() {
    }

    @Nullable
    public PageListener getPageListener() {
      return pageListener;
    }

    /**
     * @return whether the background behind this page is dimmed or not. By default, background dimming is turned on.
     */
    public boolean isBackgroundDimmingEnabled() {
      return isBackgroundDimmingEnabled;
    }

    /**
     * Disables or enables dimming of the background behind this tutorial page.
     *
     * @param value whether background dimming should be enabled. By default, background dimming is enabled.
     * @return this
     */
    public TSelf setBackgroundDimmingEnabled(boolean value) {
      isBackgroundDimmingEnabled = value;
      return self();
    }

    public TSelf setPageListener(@Nullable PageListener arg) {
      pageListener = arg;
      return self();
    }
  }


  /**
   * Page specifications for a tutorial page with a custom layout.
   */
  public static final class CustomPageSpecs extends PageSpecs<CustomPageSpecs> {
    /**
     * Boxed so that an unset layout stays null and fails _assertIsValid.
     */
    @LayoutRes
    private Integer layoutResId;

    @Override
    public void _assertIsValid() {
      super._assertIsValid();

      if (layoutResId == null) {
        throw new AssertionFailureException("layoutResId != null");
      }
    }

    public Integer getLayoutResId() {
      return layoutResId;
    }

    public CustomPageSpecs setLayoutResId(@LayoutRes int arg) {
      layoutResId = arg;
      return this;
    }
  }

  /**
   * Every method has an empty default in CustomLayoutControllerDefaults, so implementers override
   * only what they need.
   */
  public interface CustomLayoutController {
    /**
     * Called when the custom page layout is shown.
     */
    void onShown();

    /**
     * Called when the custom page layout is dismissed.
     */
    void onDismissed();
  }

  /**
   * Page specifications for a snackbar-style text page.
   */
  public static final class SnackbarPageSpecs extends PageSpecs<SnackbarPageSpecs> {
    @DrawableRes
    @Nullable
    private Integer rightSideIconResId;

    /**
     * Required; getBodyText throws NullPointerException if it was never set, so validate first.
     */
    private StringWrapper bodyText;

    @Nullable
    private StringWrapper buttonText;

    /**
     * Null means no custom height was set.
     */
    @Nullable
    private Integer customHeight;

    @DrawableRes
    @Nullable
    private Integer bottomSideIconResId;

    @Override
    public void _assertIsValid() {
      super._assertIsValid();

      if (bodyText == null) {
        throw new AssertionFailureException("bodyText != null");
      }
    }

    public String getBodyText(Context ctx) {
      return bodyText.toValue(ctx);
    }

    @DrawableRes
    @Nullable
    public Integer getBottomSideIconResId() {
      return bottomSideIconResId;
    }

    @Nullable
    public String getButtonText(Context ctx) {
      // Button text is optional; null here means no text was set.
      return buttonText != null ? buttonText.toValue(ctx) : null;
    }

    @Nullable
    public Integer getCustomHeight() {
      return customHeight;
    }

    @DrawableRes
    @Nullable
    public Integer getRightSideIconResId() {
      return rightSideIconResId;
    }

    public SnackbarPageSpecs setBodyText(@StringRes int stringResId) {
      bodyText = StringWrapper.fromResId(stringResId);
      return this;
    }

    public SnackbarPageSpecs setBottomSideIconResId(@DrawableRes int arg) {
      bottomSideIconResId = arg;
      return this;
    }

    public SnackbarPageSpecs setButtonText(@StringRes int stringResId) {
      buttonText = StringWrapper.fromResId(stringResId);
      return this;
    }

    public SnackbarPageSpecs setCustomHeight(int arg) {
      customHeight = arg;
      return this;
    }

    public SnackbarPageSpecs setRightSideIconResId(@DrawableRes int arg) {
      rightSideIconResId = arg;
      return this;
    }

    /**
     * The string and resource overloads share one field, so the later call replaces the earlier.
     */
    public SnackbarPageSpecs setBodyText(String stringValue) {
      bodyText = StringWrapper.fromValue(stringValue);
      return this;
    }

    public SnackbarPageSpecs setButtonText(String stringValue) {
      buttonText = StringWrapper.fromValue(stringValue);
      return this;
    }
  }

  public interface PageListener {
    /**
     * Called when the lock screen tutorial page is shown.
     */
    void onPageShown();

    /**
     * Called when the lock screen tutorial page is dismissed.
     */
    void onPageDismissed();
  }
}
