/*
 * Pairs a BigDecimal value with a VirtualCurrency and formats it through that currency. The
 * Integer constructor wraps the id in a ServerVirtualCurrency holding only that id, so formatting
 * uses its fallbacks.
 */
package com.misarel.sdk.androidlib.multimedia;

import java.math.BigDecimal;

public class CurrencyAmount
{
    private VirtualCurrency currency;

    private BigDecimal value;

    public CurrencyAmount(BigDecimal value, Integer currencyId)
    {
        this(value, new ServerVirtualCurrency(currencyId));
    }

    public CurrencyAmount(BigDecimal value, VirtualCurrency currency)
    {
        this.value = value;
        this.currency = currency;
    }

    public VirtualCurrency getCurrency()
    {
        return currency;
    }

    public BigDecimal getValue()
    {
        return value;
    }

    public String toString(VirtualCurrency.DisplayMode displayMode)
    {
        if (currency != null)
            return currency.valueToString(value, displayMode);

        // Without a currency the display mode is ignored and the plain string, or null, is
        // returned.
        return (value == null) ? null : value.toString();
    }
}
