/*
 * A list of orders that can also be searched by server id or partner id, and that accepts data
 * observers registering and unregistering on it.
 */
package com.misarel.shop.api;

import com.misarel.sdk.javalib.data.DataObserver;

import java.util.List;

public interface Orders extends List<Order> {

    Order getOrder(Integer orderId);

    Order getOrder(String partnerOrderId);

    void addObserver(DataObserver<Orders> orderObserver);

    void removeObserver(DataObserver<Orders> orderObserver);

}
