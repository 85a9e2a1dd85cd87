package com.misarel.user.api.wallet;

/**
 * Provides access to {@link UserTransaction} defaults.
 */
public final class UserTransactionDefaults {
    /**
     * Static form of the dateToString default; it passes a null pattern just as the interface
     * default does.
     */
    public static String dateToString(UserTransaction self) {
        return self.dateToString(null);
    }
}
