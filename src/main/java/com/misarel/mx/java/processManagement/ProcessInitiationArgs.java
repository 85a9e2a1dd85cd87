package com.misarel.mx.java.processManagement;

import com.misarel.mx.java.ClassOps;

public abstract class ProcessInitiationArgs<TSelf extends ProcessInitiationArgs> {
    /**
     * Must copy every field that setup may set, or the returned instance loses it.
     */
    protected abstract void copyStateFrom(TSelf other);

    final <TOther extends TSelf> void __copyStateFrom(TOther other) {
        // Unchecked cast: a wrong subclass fails here with ClassCastException.
        copyStateFrom((TSelf)other);
    }

    /**
     * Sets up a new args instance and copies its state into a further fresh instance,
     * which is returned.
     */
    public static abstract class Setup<TArgs extends ProcessInitiationArgs> {
        protected abstract void setup(TArgs subject);

        public final TArgs __setup(TArgs subject) {
            setup(subject);
            return subject;
        }

        @SuppressWarnings("unchecked")
        public final TArgs execute(Class<TArgs> argsClass) {
            // setup
            final TArgs cachedState = ClassOps.newInstanceOf(argsClass);
            // Setup fills a throwaway instance; the caller only gets a copy made through
            // copyStateFrom.
            this.setup(cachedState);

            // copy to a new instance of TArgs
            final TArgs retVal = ClassOps.newInstanceOf(argsClass);

            retVal.__copyStateFrom(cachedState);

            return retVal;
        }
    }
}
