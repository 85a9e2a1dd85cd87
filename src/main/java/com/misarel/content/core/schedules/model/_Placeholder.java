/*
 * Declares an empty public class with no fields or methods.
 */
package com.misarel.content.core.schedules.model;

public class _Placeholder {

}
