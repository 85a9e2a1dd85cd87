/*
 * Models a server-described virtual currency: id, fraction digits, name, symbol, an optional ISO
 * code and an icon. Each getter prefers the server value, then the java.util.Currency resolved
 * from the ISO code, then 0 or an empty string. valueToString rounds a value to the fraction
 * digits and decorates it by DisplayMode. A leading or trailing '+' on the symbol decides where
 * the symbol goes.
 */
package com.misarel.sdk.androidlib.multimedia;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;

import java.math.BigDecimal;
import java.util.Currency;

@JsonAutoDetect(
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        fieldVisibility = JsonAutoDetect.Visibility.NONE)
public class ServerVirtualCurrency implements RestObject, VirtualCurrency
{
    @JsonProperty
    @Loggable
    private Integer id;

    @JsonProperty
    private Integer fractionalDigits;

    @JsonProperty
    private String name;

    @JsonProperty
    private String symbol;

    @JsonIgnore
    private Currency currency;

    /**
     * Read from JSON but omitted when this object is serialized.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private MultiMediaFile icon;

    public ServerVirtualCurrency()
    {
        /* REST */
    }

    /**
     * Only the id is set, so every other getter returns its fallback.
     */
    public ServerVirtualCurrency(Integer id)
    {
        this.id = id;
    }

    /**
     * Jackson calls this for the isoCurrency property; an unknown code makes Currency.getInstance
     * throw, which leaves currency null.
     */
    @JsonProperty
    private void setIsoCurrency(String isoCurrency)
    {
        if (isoCurrency == null)
            return;

        try
        {
            currency = Currency.getInstance(isoCurrency);
        }
        catch (Exception ignore)
        {
        }
    }

    @Override
    public Integer getCurrencyId()
    {
        return id;
    }

    /**
     * Currency reports -1 for pseudo-currencies, which the max clamps to 0.
     */
    @Override
    public int getDefaultFractionDigits()
    {
        // The server-provided value decides; without it the ISO currency's default is used.
        if (fractionalDigits == null && currency != null)
            return Math.max(0, currency.getDefaultFractionDigits());

        return (fractionalDigits == null) ? 0 : fractionalDigits;
    }

    @Override
    public String getDisplayName()
    {
        if (name == null && currency != null)
            return currency.getDisplayName();

        return (name == null) ? ""
                              : name.trim();
    }

    @Override
    public MultiMediaFile getIcon()
    {
        return icon;
    }

    @Override
    public String getSymbol()
    {
        if (symbol == null && currency != null)
            return currency.getSymbol();

        // The '+' only marks placement for valueToString, so it is stripped here: "+ pts" yields
        // "pts".
        return (symbol == null) ? ""
                                : symbol
                                        .replace("+", "")
                                        .trim();
    }

    @Override
    public String valueToString(BigDecimal value, DisplayMode displayMode)
    {
        // HALF_UP to the fraction digits: 2.345 gives "2.35" with 2 digits and "2" with 0; a null
        // value becomes "-".
        String ret = (value == null) ? "-" : value.setScale(getDefaultFractionDigits(), BigDecimal.ROUND_HALF_UP).toString();

        if (displayMode == null)
            displayMode = VirtualCurrency.DisplayMode.NORMAL;

        switch (displayMode)
        {
            // Keeps the "-" placeholder for a null value and adds no decoration.
            case NULL_SAFE:
                break;
            case WITH_NAME:
                // Appends the raw server name with no separator or trimming, and nothing when only
                // an ISO currency is known.
                ret += (name == null) ? ""
                                      : name;
                break;
            case WITH_SYMBOL:
                // Only the server symbol is checked, so no symbol is added when it is null, even
                // if an ISO currency is known.
                if (symbol == null)
                    break;

                // With 0 digits and value 5, "+ pts" gives "5 pts", "$+" gives "$5", and "$" goes
                // in front via getSymbol.
                if (symbol.startsWith("+"))
                    ret += symbol.substring(1);
                else if (symbol.endsWith("+"))
                    ret = symbol.substring(0, symbol.length() - 1) + ret;
                else
                    ret = getSymbol() + ret;
                break;
            case NORMAL:
            default:
                // Only NORMAL, or a null mode, turns a null value into null instead of "-".
                if (value == null)
                    ret = null;
        }

        return ret;
    }
}
