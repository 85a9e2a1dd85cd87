/*
 * Stateless singleton Action that saves all execution-time loggers only while the screen is on. It
 * is the delegate of the one-minute recurring prompt.
 */
package com.misarel.content.core.appUtil;

import androidx.annotation.NonNull;

import com.misarel.mx.java.elements.primitive.Action;

public final class SaveAllAction implements Action {

    @NonNull public static final SaveAllAction INSTANCE = new SaveAllAction();

    private SaveAllAction () {

    }

    @Override public final void invoke () {

        AutoPersistentExecutionTimeLogger.saveAllIfScreenOn();

    }

}
