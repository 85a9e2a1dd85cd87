package com.misarel.user.api.wallet;

import java.util.Objects;

public enum GroupingMode {
    /**
     * UNSPECIFIED has a null id and is also what fromId returns for any unknown id.
     */
    UNSPECIFIED(null),
    NOT_COMMITTED(0),
    NO_GROUPING(1),
    GROUPING_BY_DAY(2),
    GROUPING_BY_MONTH(3);

    private final Integer id;

    GroupingMode(Integer id) {
        this.id = id;
    }

    /**
     * Returns the GroupingMode for the given integer value.
     *
     * @param groupingId The integer value of the GroupingMode.
     * @return The corresponding GroupingMode, or UNSPECIFIED if not found.
     */
    public static GroupingMode fromId(Integer groupingId) {
        for (GroupingMode mode : values()) {
            // Objects.equals matches a null id too, so fromId(null) returns UNSPECIFIED through
            // the loop itself, not only through the fallback.
            if (Objects.equals(mode.id, groupingId)) {
                return mode;
            }
        }
        return UNSPECIFIED;
    }
}
