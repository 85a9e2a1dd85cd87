/*
 * Supplies the fallback fraction-digit count, always zero, for VirtualCurrency implementations.
 */
package com.misarel.sdk.androidlib.multimedia;

public final class VirtualCurrencyDefaults
{
    public static int getDefaultFractionDigits(VirtualCurrency instance)
    {
        return 0;
    }
}
