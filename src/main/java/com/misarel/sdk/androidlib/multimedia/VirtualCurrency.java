package com.misarel.sdk.androidlib.multimedia;

import java.math.BigDecimal;

public interface VirtualCurrency
{
    Integer getCurrencyId();

    default int getDefaultFractionDigits() {
        return VirtualCurrencyDefaults.getDefaultFractionDigits(this);
    }

    String getDisplayName();

    MultiMediaFile getIcon();

    String getSymbol();

    String valueToString(BigDecimal value, DisplayMode displayMode);

    /**
     * Chooses how valueToString decorates the formatted number.
     */
    enum DisplayMode
    {
        NORMAL,
        /**
         * Output value in ways that will not break overall structure of a string.
         */
        NULL_SAFE,
        WITH_SYMBOL,
        WITH_NAME,
    }
}
