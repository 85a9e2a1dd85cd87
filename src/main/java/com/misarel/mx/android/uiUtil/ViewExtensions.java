/*
 * A mixin interface: implementers supply their View through v(), and each default method forwards
 * to ViewExtensionDefaults, passing the implementer itself.
 */
package com.misarel.mx.android.uiUtil;

import android.view.View;

import com.misarel.mx.android.messagingUtil.MessageQueueInteractor;
import com.misarel.mx.java.hierarchyUtil.HierarchySearchMode;

public interface ViewExtensions
    extends
        MessageQueueInteractor
{
    View v();

    default <T> T findViewOfType(Class<T> typeFilter, HierarchySearchMode searchMode)
    {
        // Unchecked cast: a result of another type only fails, with ClassCastException, where the
        // caller uses it as T.
        return (T) ViewExtensionDefaults.findViewOfType(this, typeFilter, searchMode);
    }

    @Override
    default boolean post(Runnable r)
    {
        return ViewExtensionDefaults.post(this, r);
    }

    @Override
    default boolean postDelayed(Runnable r, long delayInMilliseconds)
    {
        return ViewExtensionDefaults.postDelayed(this, r, delayInMilliseconds);
    }

    @Override
    default void removeCallbacks(Runnable r)
    {
        ViewExtensionDefaults.removeCallbacks(this, r);
    }
}
