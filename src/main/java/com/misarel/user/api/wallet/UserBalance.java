/*
 * Read-only view of one balance: a value in a virtual currency, its timestamp, and text for a
 * chosen display mode.
 */
package com.misarel.user.api.wallet;

import com.misarel.sdk.androidlib.multimedia.VirtualCurrency;

import java.time.ZonedDateTime;

import java.math.BigDecimal;

public interface UserBalance {
    ZonedDateTime getTimestamp();

    BigDecimal getValue();

    String toString(VirtualCurrency.DisplayMode format);

    VirtualCurrency getVirtualCurrency();
}
