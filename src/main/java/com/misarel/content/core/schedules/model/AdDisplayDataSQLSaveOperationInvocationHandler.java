/*
 * Runs SQL save delegates for ad display data at once when no lock-screen UI host is in the
 * foreground or the screen is off, and otherwise queues them. Queued delegates are flushed when
 * the foreground flag changes to false or the screen turns off, through the callbacks that onInit
 * registers. All state is the static pending list, which both the enqueue path and the flush path
 * share. Each delegate runs through a timed invocation tagged with whether it was deferred and
 * with the screen and foreground flags at run time.
 */
package com.misarel.content.core.schedules.model;

import androidx.annotation.Nullable;

import com.misarel.content.core.appUtil.AutoPersistentExecutionTimeLogger;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.presence.LockScreenUIHostTracker;
import com.misarel.mx.java.BufferedList;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;

import lombok.val;

final class AdDisplayDataSQLSaveOperationInvocationHandler
{
    private static final BufferedList<Entry> pendingDelegates = new BufferedList<>();

    /**
     * Only one of the two conditions has to hold; for example, with a host in the foreground and
     * the screen on this returns false and the delegate is deferred.
     */
    private static boolean isSuitableTimeToInvokeDelegates()
    {
        return !LockScreenUIHostTracker.AreAnyInForeground.get() || !LockScreenAppEnv.get().ScreenState.IsTurnedOn.get();
    }

    @InvokeOnInit.Late(enabled = false)
    private static void onInit()
    {
        // The callback gets the new flag value, so the flush happens only on the change to false
        // (no host in the foreground), not when a host comes to the front.
        LockScreenUIHostTracker.AreAnyInForeground.getOnChangedEvent().addCallback(new Action1<Boolean>() {
            @Override
            public void invoke(Boolean value)
            {
                if (!value)
                    processPendingDelegates();
            }
        });
        LockScreenAppEnv.get().ScreenState.TurnedOff.addCallback(new Action() {
            @Override
            public void invoke()
            {
                processPendingDelegates();
            }
        });
    }

    private static void onSQLOperationCompiled(Class currentClass, @Nullable String info, String name, Action processor)
    {
        val p = new Entry(currentClass, info, name, processor);

        if (isSuitableTimeToInvokeDelegates())
            p.invoke(false, "Immediate");
        else {
            // A null info leaves out the " w/ ..." part of the log message.
            Logger.DIRECT.d(AdDisplayDataSQLSaveOperationInvocationHandler.class, StringOps.formatCSharpStyle("Deferring invocation of received delegate (\"{0}\"{1})...", name, info == null ? "" : " w/ " + info));
            pendingDelegates.addDeferred(p);
        }
    }

    private static void processPendingDelegates()
    {
        pendingDelegates.commitChanges();

        // The loop repeats while entries remain after a commit, so delegates deferred while a pass
        // was running are handled by a later pass instead of being left waiting for the next
        // event.
        while (pendingDelegates.size() > 0) {
            Logger.DIRECT.d(AdDisplayDataSQLSaveOperationInvocationHandler.class, "Invoking " + pendingDelegates.size() + " pending delegate(s)...");
            pendingDelegates.clearDeferred();

            // The context label records the state at invocation time, for example
            // "Deferred;DS0;FG1" for screen off and a host in the foreground.
            for (val p : pendingDelegates)
                p.invoke(true, StringOps.formatCSharpStyle("Deferred;DS{0};FG{1}",
                        LockScreenAppEnv.get().ScreenState.IsTurnedOn.get() ? "1" : "0",
                        LockScreenUIHostTracker.AreAnyInForeground.get() ? "1" : "0"
                ));

            pendingDelegates.commitChanges();
        }
    }

    private static final class Entry
    {
        private final Class associatedClass;
        @Nullable
        private final String associatedObjInfo;
        private final String operationLabel;
        private final Action delegate;

        public Entry(Class associatedClass, @Nullable String associatedObjInfo, String operationLabel, Action delegate)
        {
            this.associatedClass = associatedClass;
            this.associatedObjInfo = associatedObjInfo;
            this.operationLabel = operationLabel;
            this.delegate = delegate;
        }

        /**
         * Logs first, then runs the delegate timed under the label "operationLabel (context)", for
         * example "save (Immediate)" for the immediate path.
         */
        public void invoke(boolean deferred, String invocationContextInfo)
        {
            Logger.DIRECT.i(AdDisplayDataSQLSaveOperationInvocationHandler.class, StringOps.formatCSharpStyle("{0} (\"{1}\"{2})...", deferred ? "Deferred invocation of received delegate" : "Invoking received delegate immediately", operationLabel, associatedObjInfo == null ? "" : " w/ " + associatedObjInfo));

            AutoPersistentExecutionTimeLogger.doTimedInvocation(associatedClass, StringOps.formatCSharpStyle("{0} ({1})", operationLabel, invocationContextInfo), delegate);
        }
    }
}
