/*
 * Sort orders a Filter can request: none, server order, or distance.
 */
package com.misarel.shop.api;

public enum SortMode {
    NO_SORT,
    BY_SERVER,
    BY_DISTANCE
}
