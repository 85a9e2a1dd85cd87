/*
 * FrameLayout that shows a bitmap leased from a pool inside an ImageView found among its
 * descendants. setPoolableImage stores a function that acquires the image. That function runs only
 * while the view is attached and holds no ref. Detaching releases the ref but keeps the function,
 * so the next attach leases again. Changing the pool releases the ref and leases again from the
 * new pool. An activity-scoped object can release the image when the hosting Activity is
 * destroyed.
 */
package com.misarel.mx.android.bitmapPooling;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.android.ViewHolderExtensions;
import com.misarel.mx.android.environmentUtil.ActivityLifecycleCallbackHandler;
import com.misarel.mx.java.exceptions.ArgumentStateException;
import com.misarel.mx.java.exceptions.InvalidImplementationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.exceptions.UnexpectedScenarioException;
import com.misarel.mx.java.hierarchyUtil.HierarchySearchMode;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

/**
 * JELLY_BEAN_MR1 is needed by Activity.isDestroyed, which isParentActivityTerminated calls.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public final class PooledBitmapImageView
  extends FrameLayout
  implements ViewHolderExtensions {

  /**
   * Created on demand by resolveInActivityScope; destroying it runs a ReleaseImageAction on this
   * view.
   */
  private OwnableScopeObject     inActivityScope;
  private IBitmapPool            assignedBitmapPool = BitmapPool.DefaultSharedInstance;
  /**
   * Tracks attach state so that out-of-order attach or detach callbacks throw instead of being
   * ignored.
   */
  private boolean                isAttachedToWindow;

  private @Nullable ImageView                   wrappedImageView;

  /**
   * Non-null only while the view holds a lease; handlePendingBitmapAcquisition leases again only
   * when this is null.
   */
  private @Nullable IPooledBitmapRef            pooledBitmapRef;
  /**
   * Remembers what to acquire, and survives detach and pool changes so the image can be acquired
   * again later.
   */
  private @Nullable PendingBitmapAcquisitionFunc pendingBitmapAcquisitionFunc;

  @Override
  public View __getView() { return this; }

  public PooledBitmapImageView(@NonNull Context context) {
    super(context);
  }

  public PooledBitmapImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public PooledBitmapImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  //============================================================================

  private void onActivityDestroyed(Activity activity) {
    // The lifecycle callback fires for every Activity in the application, so events for other
    // activities are filtered out by comparing identity with this view's context.
    if (activity != getContext()) { return; }
    this.inActivityScope.destroySafe();
  }

  //----------------------------------------------------------------------------

  private interface PendingBitmapAcquisitionFunc {
    IPooledBitmapRef invoke(IBitmapPool context);
  }

  private IPooledBitmapRef acquireBitmapRef(
    final IPoolableContentImage arg, IBitmapPool srcBitmapPool
    ) {

    return srcBitmapPool.acquireInstance(getContext(), arg);
  }

  private void handlePendingBitmapAcquisition() {
    // Acquisition needs three conditions at once: the view is attached, it holds no ref, and an
    // image has been set; otherwise nothing happens.
    if (!this.isAttachedToWindow) { return; }
    if (this.pooledBitmapRef != null) { return; }
    if (this.pendingBitmapAcquisitionFunc == null) { return; }

    // The ref is null at this point, so this call only clears the ImageView's drawable.
    this.releaseImage();
    this.pooledBitmapRef =
      this.pendingBitmapAcquisitionFunc.invoke(this.assignedBitmapPool);
    // Shows the newly leased bitmap in the wrapped ImageView.
    this.getWrappedImageView().setImageBitmap(pooledBitmapRef.getInstance());
  }

  private boolean isParentActivityTerminated() {
    Context context = getContext();
    // The view's context must be an Activity, or this cast throws a ClassCastException.
    return ( ( (Activity) context ).isDestroyed() );
  }

  private OwnableScopeObject resolveInActivityScope() {
    // The scope is built once and reused on later calls.
    if (this.inActivityScope != null) { return this.inActivityScope; }

    this.inActivityScope = new OwnableScopeObject();
    this.inActivityScope.addOnDestroyedEventCallback(
      new ReleaseImageAction(this)
    );

    // If the Activity is already destroyed, no listener is registered and the scope is destroyed
    // at once, which releases the image right away.
    if (!isParentActivityTerminated()) {
      ActivityLifecycleCallbackHandler.constructNew()
        .setParent(this.inActivityScope)
        .setApplication( (Application) getContext().getApplicationContext() )
        .setOnActivityDestroyedCallback(
          activity -> onActivityDestroyed(activity)
        ).instantiate();
    }
    else {
      this.inActivityScope.destroySafe();
    }

    return this.inActivityScope;
  }

  //----------------------------------------------------------------------------

  public ImageView getWrappedImageView() {
    // The lookup uses a recursive search over children and is cached after the first success.
    // Because releaseImage and acquisition both call this method, the layout must contain an
    // ImageView, or they throw InvalidImplementationException.
    if (this.wrappedImageView == null) {
      this.wrappedImageView = findViewOfType(
        ImageView.class, HierarchySearchMode.CHILDREN_RECURSIVE);
      if (this.wrappedImageView == null) {
        throw new InvalidImplementationException(
          "Could not find instance of 'ImageView' upwards in current view-hierarchy," );
      }
    }

    return this.wrappedImageView;
  }

  //----------------------------------------------------------------------------

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (this.isAttachedToWindow) {
      throw new UnexpectedScenarioException();
    }
    // The flag is set before acquisition, because handlePendingBitmapAcquisition returns early
    // while the view is detached.
    this.isAttachedToWindow = true;
    this.handlePendingBitmapAcquisition();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (!this.isAttachedToWindow) {
      throw new UnexpectedScenarioException();
    }
    this.isAttachedToWindow = false;
    // Only the lease is released; the pending function is kept, so the next attach acquires the
    // image again.
    this.releaseImage();
  }

  //----------------------------------------------------------------------------

  public void reassignBitmapPool(@NonNull IBitmapPool arg) {
    if (arg == null) { throw new NullArgumentException("arg"); }
    // Passing the same pool again is a no-op and does not release the current lease.
    if (this.assignedBitmapPool == arg) { return; }

    this.releaseImage();
    this.assignedBitmapPool = arg;
    this.handlePendingBitmapAcquisition();
  }

  //----------------------------------------------------------------------------

  public void releaseImage() {
    // The drawable is cleared before the ref is released, so the ImageView stops drawing the
    // bitmap before it goes back to the pool. This happens even when no ref is held.
    getWrappedImageView().setImageDrawable(null);
    if (this.pooledBitmapRef == null) { return; }
    this.pooledBitmapRef.release();
    // The field is set to null so the ref cannot be released a second time and the next
    // acquisition is not blocked.
    this.pooledBitmapRef = null;
  }

  //----------------------------------------------------------------------------

  public void setPoolableImage(
    @Nullable final IPoolableContentImage arg
    ) {

    if (arg == null) {
      this.releaseImage();
      // Clearing the function stops later attaches or pool changes from acquiring the old image
      // again.
      this.pendingBitmapAcquisitionFunc = null;
      return;
    }
    // A content identifier is required, because acquisition keys the pooled content by it.
    if (arg.getContentIdentifier() == null) {
      throw new ArgumentStateException("arg.getContentIdentifier() == null");
    }

    // The current lease ends before the new function is stored, so handlePendingBitmapAcquisition
    // sees a null ref and leases the new image at once if the view is attached.
    this.releaseImage();
    this.pendingBitmapAcquisitionFunc = pool -> acquireBitmapRef(arg, pool);
    this.handlePendingBitmapAcquisition();
  }

}
