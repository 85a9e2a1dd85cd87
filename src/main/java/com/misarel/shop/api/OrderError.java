/*
 * Translates numeric server error codes into order error constants, each paired with a string
 * resource id for a user-facing message; unmatched codes resolve to UNKNOWN.
 */
package com.misarel.shop.api;

import java.util.Objects;

public enum OrderError {
    /**
     * UNKNOWN carries a null code, so get(null) also returns it; NO_ERROR and STOCK_TOOLOW reuse
     * the message resources of other entries.
     */
    UNKNOWN(null, R.string.sdk_error_something_went_wrong_try_again),
    NO_ERROR(0, R.string.sdk_error_something_went_wrong_try_again),
    NO_USERID(1001, R.string.sdk_error_cannot_find_user_id),
    QUANTITY_TOOHIGH(1002, R.string.sdk_error_quantity_too_high),
    QUANTITY_TOOLOW(1003, R.string.sdk_error_quantity_too_low),
    STOCK_TOOLOW(1004, R.string.sdk_error_quantity_too_low),
    PRODUCT_UNAVAILABLE(1005, R.string.sdk_error_product_unavailable),
    ORDER_NOT_FOUND(1006, R.string.sdk_error_order_not_found),
    CANNOT_AFFORD(1007, R.string.sdk_error_cannot_afford),
    ORDER_INCORRECT(1008, R.string.sdk_error_order_incorrect);

    private Integer errorId;
    private Integer errorMessage;

    OrderError(Integer errorId, int errorMessage) {
        this.errorId = errorId;
        this.errorMessage = errorMessage;
    }

    /**
     * Linear scan over values() with null-safe equality, e.g. 1004 gives STOCK_TOOLOW and 999
     * gives UNKNOWN.
     */
    public static OrderError get(Integer statusId) {
        for (OrderError s : values()) {
            if (Objects.equals(s.errorId, statusId)) {
                return s;
            }
        }
        return UNKNOWN;
    }

    public Integer getErrorMessage() {
        return errorMessage;
    }

    public Integer getId() {
        return errorId;
    }
}
