package com.misarel.user.api.wallet;

import java.util.Objects;

/**
 * Ids are not contiguous: 10 and 99 sit apart from 1 to 6. Any id not listed here maps to
 * UNSPECIFIED.
 */
public enum TransactionType {
    UNSPECIFIED(null),
    DEBIT(1),
    CREDIT(2),
    MOMENTS(3),
    REFERRALCREDIT(4),
    WELCOMEBONUS(5),
    GIFTVOUCHER(6),
    DEBIT_AUTHORIZATION(10),
    MANUAL(99);

    private final Integer id;

    TransactionType(Integer id) {
        this.id = id;
    }

    /**
     * Returns the TransactionType for the given integer value.
     *
     * @param typeId The integer value of the TransactionType.
     * @return The corresponding TransactionType, or UNSPECIFIED if not found.
     */
    public static TransactionType fromId(Integer typeId) {
        for (TransactionType type : values()) {
            // Objects.equals lets a null typeId match UNSPECIFIED without a NullPointerException.
            if (Objects.equals(type.id, typeId)) {
                return type;
            }
        }
        return UNSPECIFIED;
    }
}
