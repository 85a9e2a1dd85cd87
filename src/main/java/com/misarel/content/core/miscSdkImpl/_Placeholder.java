/*
 * Declares an empty public class with no fields or methods.
 */
package com.misarel.content.core.miscSdkImpl;

public class _Placeholder
{
}
