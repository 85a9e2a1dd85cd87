/*
 * One wallet transaction read from JSON: virtual points with a currency id, an optional money
 * amount with an ISO currency code, and display data such as description, icon and counterpart.
 * Getters convert raw fields on demand, turning the money amount into a BigDecimal and the code
 * into a Currency. serverWallet is not a JSON property and only gets a value through
 * setServerWallet.
 */
package com.misarel.user.core.engine;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.androidlib.multimedia.MultiMediaFile;

import java.math.BigDecimal;
import java.util.Currency;

public class ServerTransaction implements RestObject {
    @JsonProperty
    protected Long id;

    @JsonProperty
    @Loggable
    protected BigDecimal points;

    @JsonProperty
    @Loggable
    protected Long timestamp;

    @JsonProperty
    @Loggable
    protected Integer currencyId;

    @JsonProperty
    private Double amount;

    @JsonProperty
    private String currency;

    @JsonProperty
    @Loggable
    private String description;

    @JsonProperty("icon")
    protected MultiMediaFile icon;

    @JsonProperty
    protected Integer grouping;

    @JsonProperty
    private Integer orderId;

    @JsonProperty
    protected Integer typeId;

    @JsonProperty
    private String counterpart;

    protected ServerWallet serverWallet;

    public ServerTransaction() { }

    /**************** GETTERS/SETTERS ****************/

    public Double getAmount() {
        return amount;
    }

    public String getCounterpart() {
        return counterpart;
    }

    public String getCurrency() {
        return currency;
    }

    public Integer getCurrencyId() { return currencyId; }

    public String getDescription() {
        return description;
    }

    @Nullable
    public Drawable getIconDrawable() {
        // Returns null when no icon was parsed, otherwise whatever the icon supplies.
        return icon != null ? icon.getDrawable() : null;
    }

    public Long getId() {
        return id;
    }

    public BigDecimal getMonetaryAmount() {
        // BigDecimal.valueOf(double) uses the double's canonical string form,
        // so 0.1 stays 0.1
        return amount == null ? null : BigDecimal.valueOf(amount);
    }

    public Currency getMonetaryCurrency() {
        // Currency.getInstance throws NullPointerException for a null code and
        // IllegalArgumentException for a code that is not ISO 4217, so check getCurrency first
        // when the money part may be absent.
        return Currency.getInstance(currency);
    }

    public Integer getOrderId() {
        return orderId;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public BigDecimal getVirtualAmount() {
        return points;
    }

    public boolean hasIconDrawable() {
        // True only when an icon exists and also reports an image.
        return icon != null && icon.hasImage();
    }

    public void setIcon(MultiMediaFile icon) {
        this.icon = icon;
    }

    public void setServerWallet(ServerWallet serverWallet) {
        this.serverWallet = serverWallet;
    }

    public String getCounterparty() {
        // Always null, unlike getCounterpart, which returns the parsed counterpart field.
        return null;
    }
}
