package com.misarel.homeui.core.engine;

/**
 * A fragment of HomeContainerActivity that handles the back press itself.
 */
public interface IOnBackPressed {
    /**
     * The fragment alone decides what a back press does while it is shown.
     */
    void onBackPressed();
}
