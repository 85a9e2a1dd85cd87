/*
 * Maps numeric order status ids from the server to status constants, with UNKNOWN for null or
 * unmatched ids.
 */
package com.misarel.shop.api;

import java.util.Objects;

public enum OrderStatus {
    UNKNOWN(null),
    CANCELED(0),
    RESERVED(1),
    WAITING_PAYMENT(2),
    PAID(3);

    private Integer statusId;

    OrderStatus(Integer statusId) {
        this.statusId = statusId;
    }

    public static OrderStatus get(Integer statusId) {
        for (OrderStatus s : values()) {
            if (Objects.equals(s.statusId, statusId)) {
                return s;
            }
        }
        return UNKNOWN;
    }

    /**
     * Returns the raw Integer id, null for UNKNOWN, typed as Object.
     */
    public Object getId() {
        return statusId;
    }
}
