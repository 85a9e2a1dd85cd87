/*
 * A singleton Action that forwards each invoke to
 * LockScreenBackgroundActivity.onUserPresentDismissed, wrapping that static handler for APIs that
 * accept an Action.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.mx.java.elements.primitive.Action;

public final
class BackgroundActivityResumeAction
                                implements Action
{
    ///////////////////////////////////////////////////////////////////////////
    // Static
    //
    public static final BackgroundActivityResumeAction INSTANCE =
        new BackgroundActivityResumeAction();


    /**
     * Private, so callers must use the shared INSTANCE.
     */
    private BackgroundActivityResumeAction() {  }



    ///////////////////////////////////////////////////////////////////////////
    // Overrides
    //
    @Override
    public final void invoke() {
        // No state is kept between calls.
        LockScreenBackgroundActivity.onUserPresentDismissed();
    }
}
