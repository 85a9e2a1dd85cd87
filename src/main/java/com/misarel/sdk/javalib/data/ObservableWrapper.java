package com.misarel.sdk.javalib.data;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Observable;

/**
 * Helper class to wrap data attributes, e.g. int, enum etc., to composites.
 * 
 * @param <T>  
 */
public class ObservableWrapper<T> extends Observable implements DeepCloneable<ObservableWrapper<T>>, 
                                                                Serializable
{
    /**
     * A wrapper built this way starts out invalid and with no timestamp, so hasExpired is true
     * until setData is called.
     */
    public ObservableWrapper(final T data) {
        this.data = data;
    }

    /**
     * @return T 
     */
    public T getData() {
        return data;
    }

    /**
     * Checks if, measured between now and the point in time set through
     * setData(), measured time span surmounts milliseconds.
     * 
     * @param milliseconds long 
     * @return boolean 
     */
    public boolean hasExpired(final long milliseconds) {
        // A wrapper that was never set always counts as expired. For example, with a timestamp of
        // 1000, a span of 500 and the time now at 1600, 1500 < 1600 gives true.
        return (this.timestamp == null)? true : (this.timestamp.getTime() + milliseconds < System.currentTimeMillis());
    }

    /**
     * Sets validity to false. 
     * @return ObservableWrapper&lt;T&gt; 
     */
    public ObservableWrapper<T> invalidate() {
        this.valid = false;

        return this;
    }

    /**
     * @return Boolean 
     */
    @Override
    public Boolean isCloned() {
        return cloned;
    }

    /**
     * 
     * @return boolean 
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Sets the timestamp for resetting measurement time to now(). 
     * @param data T 
     * @return ObservableWrapper&lt;T&gt; 
     */
    public ObservableWrapper<T> setData(final T data) {
        // This marks the wrapper as changed but does not notify. The caller must call
        // notifyObservers for observers to see the new value.
        this.data = data;
        this.valid = true;
        this.timestamp = new Timestamp(System.currentTimeMillis());
        this.setChanged();

        return this;
    }

    /**
     * Creates a clone through serialization and flags it as cloned. 
     * 
     * @return ObservableWrapper&lt;T&gt;    
     */
    @Override
    @SuppressWarnings("unchecked")
    public ObservableWrapper<T> deepClone() {
        // The copy is made by serialization, so the data must be serializable. Observable is not
        // Serializable, so the copy starts with no observers and no changed flag.
        final ObservableWrapper<T> clone = DeepCloneableDefaults.deepClone(this);
        clone.cloned = true;

        return clone;
    }

    /**
     * Takes over the data of newData.
     * @param newData ObservableWrapper&lt;T&gt; 
     */
    public void setData(final ObservableWrapper<T> newData) {
        // This copies only the value, not the validity or timestamp. It then revalidates this
        // wrapper and sets a new timestamp.
        this.setData(newData.getData());
    }

    private boolean cloned = false;

    /**
     * wrapped data value.
     */

    private T data;

    /**
     * is the data valid.
     */
    private boolean valid = false;

    /**
     * point in time when setData() was successfully called last time.
     */
    private Timestamp timestamp;
}
