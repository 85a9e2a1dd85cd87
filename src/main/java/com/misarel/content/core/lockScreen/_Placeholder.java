/*
 * Empty public class that only declares the lockScreen package.
 */
package com.misarel.content.core.lockScreen;

public class _Placeholder {
}
