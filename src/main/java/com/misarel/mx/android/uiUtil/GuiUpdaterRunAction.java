/*
 * Action that calls forceUpdate on the wrapped GuiUpdater each time it is invoked, so a forced
 * update can be scheduled as an Action or, through ActionDefaults, as a Runnable.
 */
package com.misarel.mx.android.uiUtil;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public final class GuiUpdaterRunAction implements Action {
    public final GuiUpdater updater;


    public GuiUpdaterRunAction(GuiUpdater updater) {
        this.updater = updater;
    }


    @Override
    public final void invoke() {
        updater.forceUpdate();
    }

    @Override
    public Runnable toRunnable() {
        return ActionDefaults.toRunnable(this);
    }
}
