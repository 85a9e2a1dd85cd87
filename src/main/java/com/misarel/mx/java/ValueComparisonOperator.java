/*
 * Names six relations for comparing two values, from less-than through not-equal.
 */
package com.misarel.mx.java;

public enum ValueComparisonOperator
{
    LESS_THAN,
    LESS_OR_EQUAL_TO,
    EQUAL_TO,
    EQUAL_OR_GREATER_THAN,
    GREATER_THAN,
    NOT_EQUAL
}
