/*
 * Guard helpers that throw. Argument rejects null references with NullArgumentException, and State
 * rejects an unwanted boolean with InvalidOperationException, passing the optional identifier or
 * label to the exception.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;

public final class _Assert
{
    private _Assert()
    {
    }

    /**
     * Private constructors in both nested classes leave only the static checks usable.
     */
    public static final class Argument
    {
        private Argument()
        {
        }

        public static void notNull(final Object refValue)
        {
            if (refValue == null)
                throw new NullArgumentException();
        }

        /**
         * The identifier is handed to the exception so the failure names the argument that was
         * null.
         */
        public static void notNull(
            final Object refValue,
            final String refIdentifier)
        {
            if (refValue == null)
                throw new NullArgumentException(refIdentifier);
        }
    }

    public static final class State
    {
        private State()
        {
        }

        /**
         * notFalse throws when the value is false, and notTrue, below, throws when it is true.
         */
        public static void notFalse(final boolean value)
        {
            if (!value)
                throw new InvalidOperationException();
        }

        public static void notFalse(
            final boolean value,
            final String label)
        {
            if (!value)
                throw new InvalidOperationException(label);
        }

        public static void notTrue(final boolean value)
        {
            if (value)
                throw new InvalidOperationException();
        }

        public static void notTrue(
            final boolean value,
            final String label)
        {
            if (value)
                throw new InvalidOperationException(label);
        }
    }
}
