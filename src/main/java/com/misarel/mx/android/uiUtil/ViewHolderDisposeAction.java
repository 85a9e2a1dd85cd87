/*
 * Action that disposes the wrapped GenericRecyclerViewHolder when invoked, so disposal can be
 * handed to code that accepts an Action or, through ActionDefaults, a Runnable.
 */
package com.misarel.mx.android.uiUtil;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public final class ViewHolderDisposeAction implements Action {
    public final GenericRecyclerViewHolder holder;

    public ViewHolderDisposeAction(GenericRecyclerViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void invoke() {
        holder.dispose();
    }

    @Override
    public Runnable toRunnable() {
        return ActionDefaults.toRunnable(this);
    }
}
