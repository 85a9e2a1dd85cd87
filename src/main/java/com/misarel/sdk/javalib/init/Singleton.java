/*
 * Holds one value that is either given up front or created on demand. get builds it from the
 * stored constructor Func when none exists yet, while getInstance only reads it.
 */
package com.misarel.sdk.javalib.init;

import com.misarel.mx.java.elements.primitive.Func;

// Lazily creates its instance through the given constructor.
public class Singleton<T> {
    private Func<T> constructor;
    private T instance;

    public Singleton() {
    }

    public synchronized T get() {
        // Runs while holding this object's lock, because get is synchronized.
        instantiate(constructor);
        return instance;
    }

    // Will not instantiate.
    public synchronized T getInstance() {
        return instance;
    }

    public void instantiate(Func<T> constructor) {
        // Not locking here.
        if (this.instance == null) {
            instance = constructor.invoke();
        }
    }

    public Singleton(T instance) {
        this.instance = instance;
    }

    public Singleton(Func<T> constructor) {
        this.constructor = constructor;
    }

}
