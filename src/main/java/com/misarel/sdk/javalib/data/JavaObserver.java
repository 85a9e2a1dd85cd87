package com.misarel.sdk.javalib.data;

import java.util.Observable;
import java.util.Observer;

/**
 * This relays the notifications of a wrapper to its own clients. It stays subscribed to the
 * wrapper only while it has at least one client.
 */
public class JavaObserver<Data, RawData> extends Observable implements Observer 
{
    /**
     * @param wrapper ObservableWrapper&lt;RawData&gt; 
     */
    protected JavaObserver(final ObservableWrapper<RawData> wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Adds the observer of dataObserver.
     * 
     * @param dataObserver DataObserver<Data>  
     */
    public void addObserver(final DataObserver<Data> dataObserver) {
        this.addObserver(dataObserver.getObserver());
    }

    /**
     * Deletes an observer; the last one also stops observing the 
     * wrapped observable. 
     * @param o Observer  
     */
    @Override
    public synchronized void deleteObserver(final Observer o) {
        // The count is checked before the removal, so a count of 1 here means the last client is
        // leaving. The relay then unsubscribes from the wrapper.
        if ((this.getObservable() != null) && (this.countObservers() == 1)) {
            this.getObservable().deleteObserver(this);
        }

        super.deleteObserver(o);
    }

    /**
     * @return RawData 
     */
    public RawData getData() {
        return this.wrapper.getData();
    }

    /**
     * @return Observable 
     */
    protected Observable getObservable() {
        return this.wrapper;
    }

    /**
     * Induced by underlying ObservableWrapper. 
     * @return boolean 
     */
    public boolean isValid() {
        return this.wrapper.isValid();
    }

    /**
     * Removes the observer of dataObserver.
     * 
     * @param dataObserver DataObserver<Data>  
     */
    public void removeObserver(final DataObserver<Data> dataObserver) {
        this.deleteObserver(dataObserver.getObserver());
    }

    public synchronized void removeObservers() {
        // The relay unsubscribes only if it had clients, because with none it was never
        // subscribed.
        if ((this.getObservable() != null) && (this.countObservers() > 0)) {
            this.getObservable().deleteObserver(this);
        }

        super.deleteObservers();
    }

    /**
     * Notifies changes to observers of observer. 
     * @param o Observable 
     * @param arg Object 
     */
    @Override
    public void update(final Observable o, final Object arg) {
        // Observable.notifyObservers does nothing unless changed is set, so setChanged has to come
        // first.
        this.setChanged();
        this.notifyObservers(arg);
    }

    /**
     * Adds an observer that is sensitive to updates of the observed 
     * ObservableWrapper. 
     * @param client Observer  
     */
    @Override
    public synchronized void addObserver(final Observer client) {
        super.addObserver(client);

        // The count is checked after adding, so the relay subscribes to the wrapper only when the
        // first client arrives. It never subscribes twice.
        if ((this.getObservable() != null) && (this.countObservers() == 1)) {
            this.getObservable().addObserver(this);
        }
    }

    /**
     * Wrapped observable data. 
     */
    protected ObservableWrapper<RawData> wrapper;
}
