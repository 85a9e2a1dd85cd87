package com.misarel.mx.java.interfaces;

/**
 * Default implementations of {@link IReturnsSelf}
 *
 * @see IReturnsSelf#self()
 */
public final class ReturnsSelfDefaults {

    /**
     * Convenience method to reference the instance.
     *
     * @return self / this
     */
    public static <T> T self(final IReturnsSelf<T> selfReceiver) {

        // Unchecked cast: it only holds if the implementing class is itself a T. A mismatch
        // surfaces later, where the caller uses the result.
        return (T)selfReceiver;
    }
}
