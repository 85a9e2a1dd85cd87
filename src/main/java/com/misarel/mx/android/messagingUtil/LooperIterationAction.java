/*
 * Serves as the repeating step of MessageQueueInteractorDefaults.postAfterLooperIterations: each
 * invoke hands the shared state to runLooperIteration, which decrements the counter and re-posts
 * selfRef while it stays above zero, and otherwise posts finalRunnable.
 */
package com.misarel.mx.android.messagingUtil;

import androidx.annotation.NonNull;

import com.misarel.mx.java.Property;
import com.misarel.mx.java.elements.extension.RunnableRef;
import com.misarel.mx.java.elements.primitive.Action;

public final class LooperIterationAction implements Action{

    @NonNull
    public final MessageQueueInteractor messageQueueInteractor;

    @NonNull
    public final Property<Integer> iterationCounter;

    /**
     * The same RunnableRef this action is assigned into, so posting it re-queues this very action;
     * the caller creates the ref first and then assigns the action to it.
     */
    @NonNull
    public final RunnableRef selfRef;

    @NonNull
    public final Runnable finalRunnable;

    public LooperIterationAction(@NonNull MessageQueueInteractor messageQueueInteractor, @NonNull Property<Integer> iterationCounter,
                                 @NonNull RunnableRef selfRef, @NonNull Runnable finalRunnable){
        this.messageQueueInteractor = messageQueueInteractor;
        this.iterationCounter = iterationCounter;
        this.selfRef = selfRef;
        this.finalRunnable = finalRunnable;
    }

    @Override
    public final void invoke() {
        MessageQueueInteractorDefaults.runLooperIteration(messageQueueInteractor, iterationCounter, selfRef, finalRunnable);
    }
}
