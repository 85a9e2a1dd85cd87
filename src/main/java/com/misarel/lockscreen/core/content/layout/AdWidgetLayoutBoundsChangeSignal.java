/*
 * Empty signal type; it declares no fields, constructors or methods.
 */
package com.misarel.lockscreen.core.content.layout;

public final class AdWidgetLayoutBoundsChangeSignal
{
}
