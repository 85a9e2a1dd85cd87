/*
 * Empty package-private class declaring the lockScreen.content package.
 */
package com.misarel.content.core.lockScreen.content;

class _Placeholder {
}
