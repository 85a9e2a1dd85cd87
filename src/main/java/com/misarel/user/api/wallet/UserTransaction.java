package com.misarel.user.api.wallet;

import com.misarel.sdk.androidlib.multimedia.MultiMediaFile;
import com.misarel.sdk.androidlib.multimedia.VirtualCurrency;

import java.math.BigDecimal;
import java.util.Currency;

import org.joda.time.LocalDateTime;

public interface UserTransaction {
    /**
     * Get a formatted date string of the transaction date, with the provided date pattern
     *
     * @param pattern String pattern to format the date
     * @return String representation of the transaction date
     */
    String dateToString(String pattern);

    /**
     * Get a formatted date string of the transaction date, with the default date pattern
     *
     * @return String representation of the transaction date
     */
    default String dateToString() {
        // A null pattern makes the implementation use its own default date pattern.
        return dateToString(null);
    }

    /**
     * Get a formatted string of the transaction amount for the given display mode
     *
     * @param displayMode Which value to display
     * @return String representation of the transaction amount
     */
    String valueToString(VirtualCurrency.DisplayMode displayMode);

    GroupingMode getGroupingMode();

    /**
     * ServerTransaction's version of this always returns null; getCounterpart is a separate value.
     */
    String getCounterparty();

    MultiMediaFile getIcon();

    Long getTransactionId();

    String getDescription();

    String getCounterpart();

    Long getTimestamp();

    /**
     * Get the type of this transaction.
     *
     * @return The type of this transaction
     */
    TransactionType getTransactionType();

    /*** MonetaryTransaction ***/
    Currency getMonetaryCurrency();

    /**
     * Only the monetary pair or the virtual pair of getters may carry a value for a given
     * transaction.
     */
    BigDecimal getMonetaryAmount();

    /*** VirtualTransaction ***/
    VirtualCurrency getVirtualCurrency();

    BigDecimal getVirtualAmount();

    LocalDateTime getLocalDateTime();
}
