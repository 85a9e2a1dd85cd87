package com.misarel.sdk.javalib.data;

import com.misarel.mx.java.Logger;
import com.misarel.mx.java.elements.primitive.Action;

import java.util.Observable;
import java.util.Observer;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * To Organize Observer Activities
 * 
 * @param <Data>  
 */
public abstract class DataObserver<Data>
{
    /**
     * Subclasses override update to receive values. Both update methods do nothing by default.
     */
    public DataObserver() {
    }

    /**
     * 
     * @return Observer 
     */
    public Observer getObserver() {
        return observer;
    }

    /**
     * Runs the removal callback, if one is set.
     */
    public void remove() {
        // The remover is read into a local once, so a concurrent setRemover cannot change it
        // between the null check and the call.
        final Action removeAction = remover;

        if (removeAction != null) {
            removeAction.invoke();
        }
    }

    /**
     * @param remover Action 
     */
    public void setRemover(final Action remover) {
        this.remover = remover;
    }

    /**
     * Defaults to not be thread safe.
     * 
     * @param a Action 
     */
    protected void threadSafe(final Action a) {
        // This is a hook for subclasses to run the callback elsewhere, for example on another
        // thread. The default runs it inline on the notifying thread.
        a.invoke();
    }

    /**
     * The counterpart to notifyObservers which is used to update the
     * observer&apos;s state.
     * 
     * @param data Data 
     */
    public void update(final Data data) {
    }

    /**
     * The counterpart to notifyObservers which is used to update the
     * observer&apos;s state.
     * 
     * @param data Data 
     * @param JavaObservable Observable 
     */
    public void update(final Data data, final Object JavaObservable) {
        update(data);
    }

    /**
     * @param JavaObservable Observable 
     * @param arg Object 
     */
    private void handle(final Observable JavaObservable, final Object arg) {
        // Exceptions are logged and not rethrown, so one failing observer does not stop the
        // Observable from notifying the rest.
        try {
            this.threadSafe(new ObserverCallback(this, arg, JavaObservable));
        } catch (final Exception e) {
            Logger.DIRECT.w(this.getClass(), "Exception in DataObserver:\n" + ExceptionUtils.getStackTrace(e));
        }
    }

    /**
     * @param arg Object 
     * @param o Observable 
     */
    protected void updateTyped(final Object arg, final Observable o) {
        // This cast is unchecked. A mismatched argument fails with ClassCastException, which
        // handle then logs.
        this.update((Data) arg, o);
    }

    /**
     * This adapter is what gets registered with an Observable. Removal has to pass this same
     * instance back.
     */
    protected Observer observer = (final Observable JavaObservable, final Object o) -> {
        this.handle(JavaObservable, o);
    };

    private Action remover;
}
