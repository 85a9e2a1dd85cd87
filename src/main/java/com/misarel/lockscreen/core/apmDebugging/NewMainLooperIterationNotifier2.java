/*
 * Deprecated, and has no members.
 */
package com.misarel.lockscreen.core.apmDebugging;

@Deprecated
final
class NewMainLooperIterationNotifier2
{
}
