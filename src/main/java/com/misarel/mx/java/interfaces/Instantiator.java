/*
 * Base factory whose final instantiate creates an object with newInstance and runs onInitialize on
 * it before returning it.
 */
package com.misarel.mx.java.interfaces;

public abstract class Instantiator<T> implements Initializer<T> {

    protected abstract T newInstance();

    public final T instantiate() {
        // Because instantiate is final, onInitialize always runs before the instance is handed
        // out.
        final T instance = this.newInstance();
        this.onInitialize(instance);
        return instance;
    }

    @Override
    public Object initialize(Object arg) {
        return InitializerDefaults.initialize(this, arg);
    }

    @Override
    public Object initializeNewInstance(Class type) {
        return InitializerDefaults.initializeNewInstance(this, type);
    }

}
