package com.misarel.lockscreen.core.content.interaction;

/**
 * A marker signal with no data. The private constructor allows no instances.
 */
public final
class InteractionTutorialOverlayDismissedSignal
{

//region Constructor (Private)
private
InteractionTutorialOverlayDismissedSignal() {}
//endregion

}//end class
