/*
 * Action that calls reset on the wrapped GuiUpdater each time it is invoked, so a reset can be
 * queued as an Action or, through ActionDefaults, as a Runnable.
 */
package com.misarel.mx.android.uiUtil;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public final class GuiUpdaterFinishAction implements Action {
    public final GuiUpdater updater;


    public GuiUpdaterFinishAction(GuiUpdater updater) {
        this.updater = updater;
    }


    @Override
    public final void invoke() {
        updater.reset();
    }

    @Override
    public Runnable toRunnable() {
        return ActionDefaults.toRunnable(this);
    }
}
