package com.misarel.shop.api;

import androidx.annotation.Nullable;

import com.misarel.sdk.api.util.LifecycleServiceCallback;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Contract for a coupon bought through the shop; consumption state and expiry are exposed
 * separately, and isValid combines them.
 */
public interface Coupon {

    /**
     * Consumes a coupon
     */
    void consume(@Nullable LifecycleServiceCallback<Coupon> callback);

    /**
     * Returns the coupon code to be either displayed or made available the shop
     *
     * @return code
     */
    String getCode();

    /**
     * Returns the date after which the coupon code cannot be used anymore
     *
     * @return date
     */
    LocalDate getExpiryDate();

    /**
     * Returns the ID of the coupon
     *
     * @return coupon id
     */
    Integer getId();

    /**
     * Returns the product linked to this coupon
     *
     * @return product
     */
    Product getProduct();

    /**
     * @hidden
     */
    LocalDateTime getPurchaseDate();

    /**
     * @hidden
     */
    LocalDateTime getConsumptionDate();

    /**
     * Returns the coupon code type
     *
     * @return coupon code type
     */
    CouponCodeType getCodeType();

    /**
     * Returns a boolean indicating if the coupon has already been used
     *
     * @return true if the coupon has already been used
     */
    Boolean isConsumed();

    /**
     * Returns a boolean indicating if the coupon has expired
     *
     * @return true if the coupon has expired
     */
    Boolean isExpired();

    /**
     * Returns a boolean indicating if the coupon is NOT used and not expired (equivalent to !consumed && !expired)
     *
     * @return true if the coupon is also valid
     */
    Boolean isValid();
}
