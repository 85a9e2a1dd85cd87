package com.misarel.mx.android.uiUtil;

import android.view.View;

import com.misarel.mx.android.messagingUtil.MessageQueueInteractor;
import com.misarel.mx.java.hierarchyUtil.HierarchySearchMode;

public interface ViewExtensions
    extends
        MessageQueueInteractor
{
    /**
     * The view these extensions operate on.
     */
    View v();

    <T> T findViewOfType(Class<T> typeFilter, HierarchySearchMode searchMode);

    /**
     * Queue methods restated so View's own post methods satisfy the contract.
     */
    @Override
    boolean post(Runnable r);

    @Override
    boolean postDelayed(Runnable r, long delayInMilliseconds);

    @Override
    void removeCallbacks(Runnable r);
}
