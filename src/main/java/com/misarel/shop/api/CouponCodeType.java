/*
 * Maps numeric coupon code type ids to enum constants, falling back to UNSPECIFIED for any id that
 * no constant carries.
 */
package com.misarel.shop.api;

import java.util.Objects;

public enum CouponCodeType {
    BAR_CODE(1),
    QR_CODE(2),
    TEXT_CODE(3),
    REVERSE_SCAN(4),
    PROMOTION_CODE(5),
    UNSPECIFIED(null);

    public final Integer id;

    CouponCodeType(Integer id) {
        this.id = id;
    }

    public static CouponCodeType fromId(Integer id) {

        for (CouponCodeType codeType : values()) {
            if (Objects.equals(codeType.id, id)) {
                return codeType;
            }
        }
        // A null id already returns UNSPECIFIED inside the loop, since its own id is null.
        return UNSPECIFIED;

    }

}
