/*
 * Holds one balance amount, its virtual currency and an epoch-millisecond timestamp, and exposes
 * them through UserBalance. Jackson reads and writes only the annotated fields. Callers match a
 * balance to a currency id with isOfCurrency, and formatting is handed to the currency.
 */
package com.misarel.user.core.engine;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.androidlib.multimedia.ServerVirtualCurrency;
import com.misarel.sdk.androidlib.multimedia.VirtualCurrency;
import com.misarel.user.api.wallet.UserBalance;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import java.math.BigDecimal;
import java.util.Objects;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class ServerUserBalance implements UserBalance, RestObject {
    @JsonProperty
    @Loggable
    private BigDecimal balance;
    @JsonProperty
    @Loggable
    private ServerVirtualCurrency currency;
    @JsonProperty
    private Long timestamp;

    ServerVirtualCurrency getCurrency() {
        return currency;
    }

    @Override
    public ZonedDateTime getTimestamp() {
        // The stored value is epoch milliseconds, turned into a date-time in the JVM's default
        // zone, so the same balance can show different local times on different servers.
        return timestamp != null ? ZonedDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.systemDefault()) :
                null;
    }

    @Override
    public BigDecimal getValue() {
        return balance;
    }

    @Override
    public VirtualCurrency getVirtualCurrency() {
        return currency;
    }

    /**
     * A balance with no currency never matches. Objects.equals lets a null currencyId match a
     * currency whose id is also null.
     */
    public boolean isOfCurrency(Integer currencyId) {
        if (currency == null)
            return false;
        return Objects.equals(currency.getCurrencyId(), currencyId);
    }

    @Override
    public String toString(VirtualCurrency.DisplayMode mode) {
        // A missing amount always prints as "?", even when a currency is set. With an amount but
        // no currency, the result falls back to the no-argument toString.
        if (balance == null)
            return "?";

        if (currency != null)
            return currency.valueToString(balance, mode);
        else
            return toString();
    }
}
