/*
 * Binds a TutorialManager and a page index into an Action; each invoke passes that same index to
 * the manager's notifyPageHiddenAt.
 */
package com.misarel.lockscreen.core.tutorials;

import com.misarel.mx.java.elements.primitive.Action;

public final class TutorialIndexAction implements Action
{
    public final int             index;
    public final TutorialManager manager;

    public TutorialIndexAction(TutorialManager manager, int index)
    {
        this.manager = manager;
        this.index = index;
    }

    @Override
    public final void invoke()
    {
        manager.notifyPageHiddenAt(index);
    }
}
