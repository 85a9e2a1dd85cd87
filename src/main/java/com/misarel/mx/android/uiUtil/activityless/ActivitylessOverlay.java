/*
 * Holds a view inflated from a layout resource, together with window layout parameters, and adds
 * it to or removes it from the application context's window manager on request. Callers adjust the
 * parameters from getRootViewLayoutParams() and then attach, or call updateLayout() to push
 * changes while attached. A flag tracks attachment, so a repeated attach or detach only logs a
 * warning. Destruction detaches the view and drops its references, after which most accessors
 * throw.
 */
package com.misarel.mx.android.uiUtil.activityless;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.ScopeObject;

/**
 * Shows an inflated view on top of the window through the application's window manager.
 * No animation is added there: It only adds/removes a view to/from window.
 */
public class ActivitylessOverlay
        extends ScopeObject
{
    private boolean isAttachedToWindow;
    /**
     * Taken from the application context, while the view is inflated with the context that was
     * passed in.
     */
    private WindowManager applicationWindowManager;
    private View rootView;
    /**
     * Created with default values; callers configure it through getRootViewLayoutParams() before
     * attaching.
     */
    private WindowManager.LayoutParams rootViewLayoutParams;

    public
    ActivitylessOverlay(
            final Context context
            , final @LayoutRes int ilayoutId)
    {
        this(context, ilayoutId, null, ExplicitArg.NO_PARENT);
    }

    public
    ActivitylessOverlay(
            final Context context
            , final @LayoutRes int ilayoutId
            , final IScopeHolder parent)
    {
        this(context, ilayoutId, parent, new ExplicitArg[]{null});
    }

    private
    ActivitylessOverlay(
            final Context context
            , final @LayoutRes int ilayoutId
            , final @Nullable IScopeHolder optParent
            , final ExplicitArg... explicitArgs)
    {
        super(optParent, explicitArgs);
        applicationWindowManager = ContextOps.getWindowManagerFrom(context.getApplicationContext());
        rootView = ContextOps.inflateFrom(context, ilayoutId);
        rootViewLayoutParams = new WindowManager.LayoutParams();
    }

    public
    View getRootView()
    {
        if (hasDisposalStarted()) throw new InvalidOperationException("isDestroyed()");
        return rootView;
    }

    public
    WindowManager.LayoutParams getRootViewLayoutParams()
    {
        if (hasDisposalStarted()) throw new InvalidOperationException("isDestroyed()");
        return rootViewLayoutParams;
    }

    public
    boolean isAttachedToWindow()
    {
        return isAttachedToWindow;
    }

    /**
     * Detaches first, while the window manager and view are still set, then clears the references;
     * if the overlay was not attached, this only logs.
     */
    @Override
    protected
    void onDestroyEnded()
    {
        setAttachedToWindow(false);
        applicationWindowManager = null;
        rootView = null;
        rootViewLayoutParams = null;
    }

    /**
     * Detaching is not guarded by disposal, so onDestroyEnded() can still use it after disposal
     * has begun.
     */
    public
    void setAttachedToWindow(boolean value)
    {
        if (value)
        {
            if (hasDisposalStarted()) throw new InvalidOperationException("hasDisposalStarted()");
            if (isAttachedToWindow)
            {
                _Log.w("setAttachedToWindow(true) --> Already attached to window.");
                return;
            }

            // The flag is set after addView, so if addView throws the overlay stays detached.
            applicationWindowManager.addView(rootView, rootViewLayoutParams);
            isAttachedToWindow = true;
        }
        else
        {
            if (!isAttachedToWindow)
            {
                _Log.w("setAttachedToWindow(false) --> Already detached from window.");
                return;
            }

            // The flag is cleared before removeView, so a throwing removal still leaves the
            // overlay marked as detached.
            isAttachedToWindow = false;
            applicationWindowManager.removeView(rootView);
        }
    }

    public
    void setVisible(boolean value)
    {
        if (hasDisposalStarted()) throw new InvalidOperationException("isDestroyed()");
        // INVISIBLE hides the view but keeps its layout space, and the view stays in the window.
        rootView.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }

    public
    void updateLayout()
    {
        // Changes to the layout params reach the window only through this call; when detached it
        // just logs, and the params take effect on the next attach.
        if (hasDisposalStarted()) throw new InvalidOperationException("hasDisposalStarted()");
        if (!isAttachedToWindow)
        {
            _Log.w("reapplyLayoutParams() --> Not attached to window.");
            return;
        }
        applicationWindowManager.updateViewLayout(rootView, rootViewLayoutParams);
    }
}
