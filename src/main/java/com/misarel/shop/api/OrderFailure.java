/*
 * Wraps a service failure result together with the order error behind it, passing the error's
 * constant name as the failure message and exposing its message resource id.
 */
package com.misarel.shop.api;

import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.callbacks.ServiceResult;

public class OrderFailure extends ServiceFailure {

    private OrderError orderError;

    public OrderFailure(ServiceResult error, OrderError errorId) {
        super(error, errorId.name());
        this.orderError = errorId;
    }

    public OrderError getOrderError() {
        return orderError;
    }

    public Integer getOrderErrorMessageId() {
        return orderError.getErrorMessage();
    }

}
