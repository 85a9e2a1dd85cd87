/*
 * The private constructor blocks instantiation outside this class; the type serves as an event-bus
 * signal key.
 */
package com.misarel.lockscreen.core.widgetPaneAnimation;

@Deprecated
public final class InstantWidgetHidePromptSignal {
    private InstantWidgetHidePromptSignal() {}
}
