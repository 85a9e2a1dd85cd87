/*
 * A price paired with a points amount, both as BigDecimal.
 */
package com.misarel.shop.api;

import java.math.BigDecimal;

public interface PricePoint {
    BigDecimal getPrice();

    BigDecimal getPoints();
}
