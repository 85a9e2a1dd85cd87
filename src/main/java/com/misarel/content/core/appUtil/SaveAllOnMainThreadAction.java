/*
 * Stateless singleton Action that posts the execution-time loggers' save-all event to the main
 * thread. It is added to the destroy event of each lock-screen presence scope.
 */
package com.misarel.content.core.appUtil;

import androidx.annotation.NonNull;

import com.misarel.mx.java.elements.primitive.Action;

public final class SaveAllOnMainThreadAction implements Action {

    @NonNull public static final SaveAllOnMainThreadAction INSTANCE = new SaveAllOnMainThreadAction();

    private SaveAllOnMainThreadAction () {

    }

    @Override public final void invoke () {

        AutoPersistentExecutionTimeLogger.invokeSaveAllOnMainThread();

    }

}
