/*
 * Serves as the scope-destroyed callback registered by postScopedInternal: invoke passes its four
 * captured references to removeScopedCallback. That call detaches the callback held in actionRef,
 * removes the pending runnable through the interactor and unassigns actionRef. That actionRef is
 * the same ref this action is assigned into.
 */
package com.misarel.mx.android.messagingUtil;

import androidx.annotation.NonNull;

import com.misarel.mx.java.elements.extension.ActionRef;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.interfaces.IScope;

public final class ScopedCleanupAction implements Action {

    @NonNull
    public final IScope scope;

    @NonNull
    public final ActionRef actionRef;

    @NonNull
    public final MessageQueueInteractor messageQueueInteractor;

    @NonNull
    public final Runnable runnable;

    public ScopedCleanupAction(@NonNull IScope scope, @NonNull ActionRef actionRef, @NonNull MessageQueueInteractor messageQueueInteractor, @NonNull Runnable runnable) {
        this.scope = scope;
        this.actionRef = actionRef;
        this.messageQueueInteractor = messageQueueInteractor;
        this.runnable = runnable;
    }

    @Override
    public final void invoke() {
        MessageQueueInteractorDefaults.removeScopedCallback(scope, actionRef, messageQueueInteractor, runnable);
    }
}
