/*
 * Starts queued processes in priority order. enqueue wraps each process in an Entry that listens
 * to the process's state and priority. When a process reports ENDED, its entry is destroyed; the
 * destroyed callback then drops it and executes the new head if that head has not started.
 * Execution begins only on an enqueue into an empty queue or on such a hand-off, and priority
 * changes re-sort waiting entries without starting anything.
 */
package com.misarel.mx.java.processManagement;

import com.misarel.mx.java.Logger;
import com.misarel.mx.java.ProcessState;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.ArgumentStateException;
import com.misarel.mx.java.interfaces.IAssignableAsInt;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

import java.util.LinkedList;

/**
 * Priority-ordered queue of processes. A process is executed on enqueue when it is the only entry;
 * an entry removes itself once its process has ended. Not thread-safe.
 */
public final class ProcessQueue<TPriority extends IAssignableAsInt> {
    private final LinkedList<Entry<TPriority>> entries;

    public ProcessQueue() {
        entries = new LinkedList<Entry<TPriority>>();
    }

    /**
     * Matches by reference, so an equal but distinct process is still added.
     */
    private boolean contains(IProcess<TPriority> process) {
        for (Entry<TPriority> entry : entries)
            if (entry.getSubject() == process)
                return true;

        return false;
    }

    /**
     * Keeps entries sorted by descending asInt with null priorities last. A new entry goes before
     * the first entry that has a null priority or a priority no higher than its own. Example:
     * priorities [5, 3, null] plus a new 3 give [5, new 3, 3, null], and a new null always goes
     * last.
     */
    private void insertIntoEntries(final Entry<TPriority> newEntry) {
        final TPriority subjectPriority = newEntry.getSubjectPriority();

        if (subjectPriority == null) {
            entries.addLast(newEntry);
            return;
        }

        for (int i = 0; i < entries.size(); i++) {
            final IAssignableAsInt entryPriority = entries.get(i).getSubjectPriority();
            if (entryPriority == null || entryPriority.asInt() <= subjectPriority.asInt()) {
                entries.add(i, newEntry);
                return;
            }
        }

        entries.addLast(newEntry);
    }

    public void enqueue(final IProcess<TPriority> process) {
        // Only processes that have not started are accepted; the queue starts them itself.
        if (process.getStateProperty().get() != ProcessState.NOT_STARTED)
            throw new ArgumentStateException("arg.getStateProperty().get() != ProcessState.NOT_STARTED");

        // Enqueueing the same process twice is a silent no-op.
        if (contains(process))
            return;

        final Entry newEntry = new Entry(process);

        newEntry.setOnStateChangedCallback(new Action() {
            @Override
            public void invoke() {
                // Runs on every state change of the subject: IN_PROGRESS needs nothing, ENDED
                // destroys the entry, and any other state is only logged as a warning.
                switch (newEntry.getSubjectState()) {
                    case IN_PROGRESS:
                        break;

                    case ENDED:
                        newEntry.destroySafe();
                        break;

                    default:
                        Logger.DIRECT.w(ProcessQueue.class, Thread.currentThread().getStackTrace()[0].toString());
                        break;
                }
            }
        });

        newEntry.setOnPriorityChangedCallback(new Action() {
            @Override
            public void invoke() {
                // Only waiting entries move; a started or ended entry keeps its position.
                if (newEntry.getSubjectState() != ProcessState.NOT_STARTED)
                    return;

                // re-sort the entry by removing and reinserting it
                entries.remove(newEntry);

                insertIntoEntries(newEntry);
            }
        });

        newEntry.getOnDestroyedEvent().addCallback(new Action() {
            @Override
            public void invoke() {
                // Removes the finished entry, then starts the new head only if it is still
                // NOT_STARTED, so a head that is already running is not executed again.
                entries.remove(newEntry);

                if (!entries.isEmpty() && entries.getFirst().getSubjectState() == ProcessState.NOT_STARTED)
                    entries.getFirst().getSubject().execute();
            }
        });

        // A size of 1 after insertion means the queue was empty before this call.
        insertIntoEntries(newEntry);

        // Only the sole entry is executed here; when an entry ends, the next head is executed.
        if (entries.size() == 1)
            process.execute();
    }

    /**
     * Wraps one queued process. Both property subscriptions are registered with the entry as their
     * scope and forward to the onStateChanged and onPriorityChanged actions, which enqueue sets
     * right after construction and before the process is executed.
     */
    private static final class Entry<TPriority extends IAssignableAsInt> extends OwnableScopeObject {
        private IProcess<TPriority> subject;
        private Action onStateChanged, onPriorityChanged;

        public Entry(IProcess<TPriority> subject) {
            this.subject = subject;

            subject.getStateProperty().getOnChangedEvent().addScopedCallback(this, new Action1<ProcessState>() {
                @Override
                public void invoke(ProcessState processState) {
                    onStateChanged.invoke();
                }
            });

            subject.getPriorityProperty().getOnChangedEvent().addScopedCallback(this, new Action1<TPriority>() {
                @Override
                public void invoke(TPriority priority) {
                    onPriorityChanged.invoke();
                }
            });
        }

        public IProcess<TPriority> getSubject() {
            return subject;
        }

        public TPriority getSubjectPriority() {
            return subject.getPriorityProperty().get();
        }

        public ProcessState getSubjectState() {
            return subject.getStateProperty().get();
        }

        /**
         * Drops the process and both actions, so a destroyed entry holds no references to them.
         */
        @Override
        protected void onDestroyStarting() {
            // release references
            subject = null;
            onPriorityChanged = null;
            onStateChanged = null;
        }

        public void setOnPriorityChangedCallback(Action callback) {
            onPriorityChanged = callback;
        }

        public void setOnStateChangedCallback(Action callback) {
            onStateChanged = callback;
        }
    }
}
