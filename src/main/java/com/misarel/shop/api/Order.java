/*
 * Read-only view of one order: its ids, status, description, date text and coupons.
 */
package com.misarel.shop.api;

import java.util.List;

public interface Order {
    String getPartnerOrderId();

    Integer getId();

    OrderStatus getStatus();

    String getDescription();

    String dateToString();

    List<Coupon> getCouponList();

}
