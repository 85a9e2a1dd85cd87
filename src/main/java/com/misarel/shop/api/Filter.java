/*
 * Holds the criteria for selecting products or coupons. A type code and a sort mode are fixed at
 * construction. Optional membership, currency, shop, location and interest-mask settings are added
 * through chained setters that return the same instance. The match methods each test one candidate
 * value against these settings, and an unset membership or currency restricts nothing.
 */
package com.misarel.shop.api;

import com.misarel.user.api.MemberShip;

public class Filter {

    /**
     * Type codes are compared by plain equality in is(), not as bit flags, so CURRENT_OR_VALID (5)
     * does not count as CURRENT (1).
     */
    public static final int CURRENT = 0x01;
    public static final int VALID_COUPON = 0x02;
    public static final int NO_VALID_COUPON = 0x03;
    public static final int USED_COUPON = 0x04;
    public static final int CURRENT_OR_VALID = 0x05;

    private final int type;
    private final SortMode sortMode;
    private MemberShip memberShip = null;
    private Integer currencyId = null;
    private Integer shopId = null;
    private Integer locationId = null;
    /**
     * -1 sets every bit, so by default any product mask with at least one bit set passes
     * matchInterests.
     */
    private int interests = -1;

    public Filter(int type) {
        this.type = type;
        sortMode = SortMode.NO_SORT;
    }

    public Filter(int type, SortMode sortMode) {
        this.type = type;
        this.sortMode = sortMode;
    }


    /**
     * Worked cases: a filter of PREMIUM accepts PREMIUM, REGULAR and BASIC products, REGULAR
     * accepts REGULAR and BASIC, and BASIC accepts only BASIC.
     */
    public boolean matchMemberShip(MemberShip productMemberShip) {


        // A product with no requirement, NONE or UNVERIFIED is open to every filter.
        if (productMemberShip == null || productMemberShip == MemberShip.UNVERIFIED || productMemberShip == MemberShip.NONE) {
            return true;
        }

        // An unset or UNVERIFIED filter membership does not restrict.
        if (memberShip == null || memberShip == MemberShip.UNVERIFIED) {
            return true;
        }

        // Higher memberships fall through to also match the lower requirements
        switch (memberShip) {
            case PREMIUM:
                if (productMemberShip == MemberShip.PREMIUM) {
                    return true;
                }
            case REGULAR:
                if (productMemberShip == MemberShip.REGULAR) {
                    return true;
                }
            case BASIC:
                if (productMemberShip == MemberShip.BASIC) {
                    return true;
                }
            // Reached by any other filter membership, or by one lower than the product's, and
            // rejects the product.
            default:
                return false;
        }

    }

    public boolean matchCurrency(Integer productCurrencyId) {
        return currencyId == null || currencyId.equals(productCurrencyId);
    }

    public boolean is(int type) {
        return this.type == type;
    }

    public int type() {
        return type;
    }

    public SortMode getSortMode() {
        return sortMode;
    }

    public Filter byMemberShip(MemberShip memberShip) {
        this.memberShip = memberShip;
        return this;
    }

    public Filter byCurrency(Integer currencyId) {
        this.currencyId = currencyId;
        return this;
    }

    public Filter byShop(Integer shopId) {
        this.shopId = shopId;
        return this;
    }

    public Filter byLocation(Integer locationId) {
        this.locationId = locationId;
        return this;
    }

    public Filter interests(Integer interestsMask) {
        // null restores the all-bits default of -1.
        this.interests = interestsMask != null ? interestsMask : -1;
        return this;
    }

    public Integer getShopId() {
        return shopId;
    }

    public Integer getLocationId() {
        return locationId;
    }

    /**
     * A null product mask always matches; otherwise at least one bit must be shared, e.g. filter
     * 0b0110 passes product 0b0100 but fails product 0b1001.
     */
    public boolean matchInterests(Integer interestMask) {
        if (interestMask != null && (interestMask & interests) == 0) {
            return false;
        }
        return true;
    }
}
